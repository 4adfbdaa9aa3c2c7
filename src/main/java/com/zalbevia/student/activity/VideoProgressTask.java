package com.zalbevia.student.activity;

import android.os.Handler;

import java.util.TimerTask;

/**
 * Runs on the Timer thread every 500 ms and advances playPosition by 500. Past the duration it
 * stops itself and posts the end handling; view updates go through the handlers.
 */
class VideoProgressTask extends TimerTask {
    final VideoActivity activity;
    final Handler endHandler;
    final Handler progressHandler;

    VideoProgressTask(VideoActivity activity, Handler endHandler, Handler progressHandler) {
        this.activity = activity;
        this.endHandler = endHandler;
        this.progressHandler = progressHandler;
    }

    @Override
    public void run() {
        activity.playPosition += 500;
        if (activity.playPosition > activity.duration) {
            activity.stopProgressTimer();
            endHandler.post(new VideoProgressEndRunnable(this));
        }
        if (activity.player != null && activity.player.isPlaying()) {
            progressHandler.post(new VideoProgressUpdateRunnable(this));
        }
    }
}
