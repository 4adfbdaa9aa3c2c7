package com.zalbevia.student.activity;

import android.os.Handler;

import java.util.TimerTask;

/**
 * Ticks every 100 ms while the ad shows; each tick is handled on the UI thread.
 */
class AdTimerTask extends TimerTask {

    final AdActivity activity;
    final Handler handler;

    AdTimerTask(AdActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.post(new AdTimerTickRunnable(this));
    }
}
