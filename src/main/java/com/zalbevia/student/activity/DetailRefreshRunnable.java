/*
 * Task that calls refreshQuestion on the detail screen when its handler runs it.
 */
package com.zalbevia.student.activity;

class DetailRefreshRunnable implements Runnable{
    final StudentHwDetailActivity  activity;
    DetailRefreshRunnable(StudentHwDetailActivity activity_){
        activity = activity_;
    }
    @Override
    public void run() {
        activity.refreshQuestion();
    }
}
