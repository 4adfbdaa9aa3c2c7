/*
 * Runs one tick of RecordTimeTask on the handler's thread. It shows the elapsed recording time
 * and, once the limit is reached, marks the task finished and ends the recording UI.
 */
package com.zalbevia.student.activity;

class RecordTimeUpdater implements Runnable {
    final RecordTimeTask task;

    RecordTimeUpdater(RecordTimeTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.finished) {
            return;
        }
        long elapsed = System.currentTimeMillis() - task.start;
        // Seconds, e.g. 3400 ms shows "3.4 \"".
        task.activity.recordSeconds = elapsed / 1000.0;
        task.activity.recordMaskRecTimeText.setText(task.activity.decimalFormat.format(task.activity.recordSeconds) + " \"");
        // With a limit of 5000, the first tick at or after 5000 ms ends the recording. A null
        // limit leaves that to cancel.
        if (task.timeLimit != null && elapsed >= task.timeLimit) {
            task.finished = true;
            task.activity.endRecordingUi();
        }
    }
}
