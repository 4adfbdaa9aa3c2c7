package com.zalbevia.student.activity;

/**
 * Runnable that updates the lyric highlight; SongProgressTimerTask posts it on each tick.
 */
class SongRefreshTask implements Runnable {

    final SongProgressTimerTask outer;

    SongRefreshTask(SongProgressTimerTask outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.activity.updateLyricProgress();
    }
}
