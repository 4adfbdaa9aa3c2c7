/*
 * Save handler that copies the temporary take over the saved video path and then submits. If no
 * temporary file exists, it only shows a toast and nothing is copied or submitted.
 */
package com.zalbevia.student.activity;

import android.view.View;

import com.zalbevia.util.TimeFormatter;

import java.io.File;

class RecordVideoSaveClickListener implements android.view.View.OnClickListener {

    final RecordVideoActivity activity;

    RecordVideoSaveClickListener(RecordVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (new File(activity.tempVideoPath).exists()) {
            TimeFormatter.copyFile(activity.tempVideoPath, activity.videoPath);
            activity.submit();
        } else {
            activity.showToast("您还没有录像");
        }
    }
}
