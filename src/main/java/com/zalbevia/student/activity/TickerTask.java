package com.zalbevia.student.activity;

import android.os.Handler;

import java.util.TimerTask;

/**
 * Polls the video every 10 ms on the handler's thread while a dubbing segment plays.
 */
class TickerTask extends TimerTask {
    final StudentHwDetailActivity activity;
    final Handler handler;

    TickerTask(StudentHwDetailActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.post(new TickerCheckRunnable(this));
    }
}
