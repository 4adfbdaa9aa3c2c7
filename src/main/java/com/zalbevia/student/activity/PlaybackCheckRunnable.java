/*
 * Runs on the handler's thread and posts PlaybackStopRunnable only while the dubbing video exists
 * and is playing.
 */
package com.zalbevia.student.activity;

class PlaybackCheckRunnable implements Runnable {

    final PlaybackPollTask parent;

    PlaybackCheckRunnable(PlaybackPollTask p) {
        parent = p;
    }

    @Override
    public void run() {
        if (parent.activity.videoView != null && parent.activity.videoView.isPlaying()) {
            parent.handler.post(new PlaybackStopRunnable(this));
        }
    }
}
