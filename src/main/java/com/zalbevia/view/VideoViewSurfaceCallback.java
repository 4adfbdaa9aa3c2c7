/*
 * Keeps the player's output surface in step with the SurfaceView, and only acts when a player
 * exists. A player made before its surface exists gets the surface here later.
 */
package com.zalbevia.view;

import android.view.SurfaceHolder;

/**
 * Gives the player the surface while it exists.
 */
class VideoViewSurfaceCallback implements SurfaceHolder.Callback {

    final VideoView videoView;

    VideoViewSurfaceCallback(VideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (videoView.player != null) {
            videoView.player.setSurface(holder.getSurface());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (videoView.player != null) {
            // Detached before the surface goes away, so the player no longer draws on it.
            videoView.player.setSurface(null);
        }
    }
}
