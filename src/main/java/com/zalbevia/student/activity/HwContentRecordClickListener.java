/*
 * Drives the record button of the homework content screen. If a recording exists, a tap deletes
 * it; otherwise taps switch between starting recognition and finishing the answer.
 */
package com.zalbevia.student.activity;

import android.os.Handler;
import android.view.View;

import com.zalbevia.util.DisplayUtil;

import java.io.File;

class HwContentRecordClickListener implements View.OnClickListener {

    final HwContentActivity activity;

    HwContentRecordClickListener(HwContentActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        if (DisplayUtil.isFastClick()) {
            return;
        }

        activity.audioManager.stop();
        // An existing recording file takes priority, so a tap after recording deletes it instead
        // of starting a new recording.
        if (activity.getAudioPath() != null && new File(activity.getAudioPath()).exists()) {
            activity.deleteRecording(activity.homeworkManager.getCurrentQuestion());
        } else {
            activity.recordButton.setSelected(!activity.recordButton.isSelected());
            // The selected state after the flip acts as the recording flag: selected schedules
            // startRecognition 200 ms later, and unselected calls evaluateOrUpload.
            if (activity.recordButton.isSelected()) {
                activity.audioManager.stop();
                new Handler().postDelayed(new DelayedRecognitionRunnable(this), 200L);
            } else
                activity.evaluateOrUpload();
        }
    }
}
