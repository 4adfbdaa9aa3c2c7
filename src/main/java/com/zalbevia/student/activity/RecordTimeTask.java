package com.zalbevia.student.activity;

import android.os.Handler;

import java.util.TimerTask;

/**
 * Counts the recording time every 100 ms on the handler's thread; timeLimit (ms, may be null)
 * ends the recording.
 */
class RecordTimeTask extends TimerTask {
    final StudentHwDetailActivity activity;
    final Handler handler;
    final long start;
    final Integer timeLimit;
    // Set once cancelled or once the limit ended the recording, so queued ticks do nothing.
    volatile boolean finished;

    RecordTimeTask(StudentHwDetailActivity activity, Handler handler, long start, Integer timeLimit) {
        this.activity = activity;
        this.handler = handler;
        this.start = start;
        this.timeLimit = timeLimit;
    }

    @Override
    public void run() {
        handler.post(new RecordTimeUpdater(this));
    }

    @Override
    public boolean cancel() {
        finished = true;
        return super.cancel();
    }
}
