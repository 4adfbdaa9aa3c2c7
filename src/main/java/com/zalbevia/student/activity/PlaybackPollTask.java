/*
 * Timer task that, on each tick, posts PlaybackCheckRunnable to the handler, so the video is
 * checked on the handler's thread and not on the timer thread.
 */
package com.zalbevia.student.activity;

import android.os.Handler;

import java.util.TimerTask;

class PlaybackPollTask extends TimerTask {

    final HwDubActivity activity;
    final Handler handler;

    PlaybackPollTask(HwDubActivity a, Handler h) {
        activity = a;
        handler = h;
    }

    @Override
    public void run() {
        handler.post(new PlaybackCheckRunnable(this));
    }
}
