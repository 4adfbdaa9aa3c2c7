package com.zalbevia.student.activity;

/**
 * Runnable that SongProgressTimerTask posts once position passes the total duration. It stops the
 * audio, clears the cover animation and deselects the play button.
 */
class SongPlaybackStopTask implements Runnable {

    final SongProgressTimerTask outer;

    SongPlaybackStopTask(SongProgressTimerTask outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.activity.audioManager.stop();
        outer.activity.coverImage.clearAnimation();
        outer.activity.playButton.setSelected(false);
    }
}
