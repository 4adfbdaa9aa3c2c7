/*
 * Ties VideoActivity's player to the surface's lifetime. Creating the surface starts playback as
 * autoPlay says, destroying it releases the player, and size changes are ignored.
 */
package com.zalbevia.student.activity;

import android.view.SurfaceHolder;

/**
 * Playback starts once the surface exists; the player goes with the surface.
 */
class VideoSurfaceCallback implements SurfaceHolder.Callback {
    final VideoActivity activity;

    VideoSurfaceCallback(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        activity.playVideo(activity.autoPlay);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // A later surfaceCreated calls playVideo again, so playback is set up anew.
        activity.releasePlayer();
    }
}
