package com.zalbevia.student.fragment;

import android.view.SurfaceHolder;

/**
 * A video set before the surface existed is prepared once it appears; the player goes with the surface.
 */
class VideoSurfaceCallback implements SurfaceHolder.Callback {
    final VideoFragment fragment;

    VideoSurfaceCallback(VideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        fragment.surfaceReady = true;
        if (fragment.getVideoPath() != null) {
            fragment.prepareDisplay(fragment.playing);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        fragment.surfaceReady = false;
        fragment.cancelTimer();
        fragment.releasePlayer();
    }
}
