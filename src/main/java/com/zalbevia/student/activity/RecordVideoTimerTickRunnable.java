/*
 * Handler-side half of the recording timer: each posted tick asks the activity to refresh its
 * duration display.
 */
package com.zalbevia.student.activity;

class RecordVideoTimerTickRunnable implements Runnable {
    final RecordVideoTimerTask task;

    RecordVideoTimerTickRunnable(RecordVideoTimerTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.updateDuration();
    }
}
