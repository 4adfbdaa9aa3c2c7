package com.zalbevia.view;

/**
 * Every 500 ms while playing: moves the seek bar and time, and hides the footer after 5 s
 * without a touch. Stops by itself when playback stops.
 */
class VideoViewTicker implements Runnable {

    private static final long INTERVAL = 500L;
    private static final long HIDE_AFTER = 5000L;

    final VideoView videoView;

    VideoViewTicker(VideoView videoView) {
        this.videoView = videoView;
    }

    final void start() {
        stop();
        videoView.handler.postDelayed(this, INTERVAL);
    }

    final void stop() {
        videoView.handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        videoView.updateControls();
        if (!videoView.isPlaying()) {
            videoView.showControls();
            return;
        }
        videoView.idleTime += INTERVAL;
        if (videoView.idleTime >= HIDE_AFTER) {
            videoView.hideControls();
        }
        videoView.handler.postDelayed(this, INTERVAL);
    }
}
