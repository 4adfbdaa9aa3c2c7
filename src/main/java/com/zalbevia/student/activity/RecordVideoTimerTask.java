/*
 * Timer task that, on each run, posts a tick to the given handler so the activity updates its
 * recording duration on the handler's thread instead of the timer thread.
 */
package com.zalbevia.student.activity;

import android.os.Handler;

import java.util.TimerTask;

class RecordVideoTimerTask extends TimerTask {

    final RecordVideoActivity activity;
    final Handler handler;

    RecordVideoTimerTask(RecordVideoActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.post(new RecordVideoTimerTickRunnable(this));
    }
}
