/*
 * Tracks the preview surface's lifecycle in two activity fields. RecordVideoPreviewRestartRunnable
 * later passes surfaceHolder to startPreview.
 */
package com.zalbevia.student.activity;

import android.view.SurfaceHolder;

/**
 * Tells the recording screen whether its preview surface can be used.
 */
class SurfaceStateCallback implements SurfaceHolder.Callback {

    final RecordVideoActivity activity;

    SurfaceStateCallback(RecordVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        activity.surfaceHolder = holder;
        activity.surfaceReady = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        activity.surfaceHolder = holder;
        activity.surfaceReady = true;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The holder reference is kept after destruction and only the flag marks it unusable, so
        // callers must check surfaceReady.
        activity.surfaceReady = false;
    }
}
