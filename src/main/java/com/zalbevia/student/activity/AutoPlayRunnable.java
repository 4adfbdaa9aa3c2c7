/*
 * Task posted on the detail screen's handler that advances auto-play, and does nothing if
 * auto-play was switched off before it ran.
 */
package com.zalbevia.student.activity;

class AutoPlayRunnable implements Runnable{
    final StudentHwDetailActivity activity;

    AutoPlayRunnable(StudentHwDetailActivity activity_){
        activity = activity_;
    }

    @Override
    public void run() {
        if( activity.autoPlaying)
            activity.onAutoPlayToggle();
    }
}
