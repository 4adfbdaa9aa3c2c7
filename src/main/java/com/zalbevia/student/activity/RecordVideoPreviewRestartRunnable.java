/*
 * Restarts the camera preview on the activity's surface holder. The camera is released first and
 * preview then starts again, rather than reusing the camera in its current state.
 */
package com.zalbevia.student.activity;

class RecordVideoPreviewRestartRunnable implements Runnable {
    final RecordVideoActivity activity;

    RecordVideoPreviewRestartRunnable(RecordVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.videoRecorder.releaseCamera();
        activity.videoRecorder.startPreview(activity.surfaceHolder);
    }
}
