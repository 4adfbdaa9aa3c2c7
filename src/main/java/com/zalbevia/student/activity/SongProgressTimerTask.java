/*
 * Timer tick for song progress. Each run posts the time-label update, the end-of-song stop check
 * and the lyric refresh to their handlers, sets the seek bar from position, then advances position
 * by 500.
 */
package com.zalbevia.student.activity;

import android.os.Handler;

import java.util.TimerTask;

/**
 * 计时器
 *
 */
class SongProgressTimerTask extends TimerTask {

    final SongActivity activity;

    final Handler textHandler;

    final Handler refreshHandler;

    final Handler progressHandler;

    SongProgressTimerTask(SongActivity activity, Handler progressHandler, Handler textHandler, Handler refreshHandler) {
        super();
        this.activity = activity;
        this.progressHandler = progressHandler;
        this.textHandler = textHandler;
        this.refreshHandler = refreshHandler;
    }

    @Override
    public void run() {
        progressHandler.postDelayed(new SongTimeTextUpdater(this), 0);
        // The comparison is strict. With a total of 3000, the tick at 3000 does not stop; position
        // becomes 3500 and the next tick stops the timer.
        if (activity.position > activity.totalDuration) {
            activity.stopProgressTimer();
            textHandler.post(new SongPlaybackStopTask(this));
        }
        refreshHandler.post(new SongRefreshTask(this));

        activity.progressSeekBar.setProgress(activity.position);

        // The increment comes after the UI updates, so each tick shows the position it started
        // with.
        activity.position += 500;
    }
}
