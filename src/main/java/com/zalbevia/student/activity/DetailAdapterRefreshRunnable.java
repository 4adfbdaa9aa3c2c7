/*
 * Runnable bound to one detail activity; each run calls that activity's questionAdapter.refresh
 * and reads or changes nothing else.
 */
package com.zalbevia.student.activity;

/**
 * Refreshes the question adapter.
 */
class DetailAdapterRefreshRunnable implements  Runnable{
    final StudentHwDetailActivity activity;

    DetailAdapterRefreshRunnable(StudentHwDetailActivity activity_){
        activity = activity_;
    }
    @Override
    public void run() {
        activity. questionAdapter.refresh();
    }
}
