package com.zalbevia.student.activity;

class RecordVideoStartRunnable implements Runnable {
    final RecordVideoActivity activity;

    RecordVideoStartRunnable(RecordVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Order matters: the camera is released before the preview is restarted on surfaceHolder.
        activity.videoRecorder.releaseCamera();
        activity.videoRecorder.startPreview(activity.surfaceHolder);
    }
}
