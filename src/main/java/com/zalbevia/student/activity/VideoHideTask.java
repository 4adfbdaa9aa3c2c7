package com.zalbevia.student.activity;

import android.os.Handler;

import java.util.TimerTask;

/**
 * Counts idle time every 500 ms; after 5000 ms the controls are hidden on the handler's thread.
 */
class VideoHideTask extends TimerTask {
    final VideoActivity activity;
    final Handler handler;
    long idleTime;

    VideoHideTask(VideoActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        idleTime += 500;
        if (idleTime > 5000) {
            handler.post(new VideoHideRunnable(this));
        }
    }
}
