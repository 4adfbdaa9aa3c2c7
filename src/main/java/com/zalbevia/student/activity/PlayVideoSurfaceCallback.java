package com.zalbevia.student.activity;

import android.view.SurfaceHolder;

/**
 * Playback follows the surface: it starts once the surface exists and the player is released
 * with it, keeping the position for the next start.
 */
class PlayVideoSurfaceCallback implements SurfaceHolder.Callback {

    final PlayVideoActivity activity;

    PlayVideoSurfaceCallback(PlayVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        activity.startPlayback(true);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        activity.releasePlayer();
    }
}
