/*
 * Opens playback of the latest recording, releasing the camera before the player screen is
 * started.
 */
package com.zalbevia.student.activity;

import android.view.View;

import java.io.File;

class RecordVideoPlayClickListener implements android.view.View.OnClickListener {

    final RecordVideoActivity activity;

    RecordVideoPlayClickListener(RecordVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.videoRecorder.releaseCamera();
        // A temporary take, when its file exists, is played in preference to the saved video path.
        if (new File(activity.tempVideoPath).exists()) {
            PlayVideoActivity.start(activity, activity.tempVideoPath, PlayVideoActivity.FROM_TYPE_VIDEO);
        } else {
            PlayVideoActivity.start(activity, activity.videoPath, PlayVideoActivity.FROM_TYPE_VIDEO);
        }
    }
}
