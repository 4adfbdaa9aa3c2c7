package com.zalbevia.student.activity;

/**
 * Refreshes the question adapter.
 */
class DetailPlayerRunnable implements  Runnable{
    final StudentHwDetailActivity activity;

    DetailPlayerRunnable(StudentHwDetailActivity activity_){
        activity = activity_;
    }
    @Override
    public void run() {
        activity. questionAdapter.refresh();
    }
}
