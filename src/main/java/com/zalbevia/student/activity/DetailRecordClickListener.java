/*
 * Re-record handler that stops any playback, starts recording, and switches to the recording UI
 * only if recording actually began.
 */
package com.zalbevia.student.activity;

import android.view.View;

import com.zalbevia.util.DisplayUtil;

class DetailRecordClickListener implements View.OnClickListener{
    final StudentHwDetailActivity activity;
    DetailRecordClickListener(StudentHwDetailActivity activity_){
        activity = activity_;
    }
    @Override
    public void onClick(View v) {
        if (!DisplayUtil.isFastClick()) {

            //重新录制
            activity.audioManager.stop();
            activity.startRecording();
            // startRecording can leave recording false, and then the UI stays as it was.
            if(activity.recording)
                activity.beginRecordingUi();
        }
    }
}
