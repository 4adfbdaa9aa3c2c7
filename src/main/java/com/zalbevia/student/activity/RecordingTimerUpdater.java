/*
 * Adds 100 ms to recordedMillis on each tick and, if a view was given, shows the total in seconds;
 * for example, the third tick shows 0.3.
 */
package com.zalbevia.student.activity;

class RecordingTimerUpdater implements Runnable {
    final RecordingTimerTask task;


    RecordingTimerUpdater(RecordingTimerTask recordingTimerTask) {
        this.task = recordingTimerTask;
    }

    @Override
    public void run() {
        task.activity.recordedMillis += 100.0d;
        if (task.timeView != null) {
            task.timeView.setText("\u6b63\u5728\u5f55\u97f3\uff1a" + (task.activity.recordedMillis / 1000.0d) + "s");
        }
    }
}
