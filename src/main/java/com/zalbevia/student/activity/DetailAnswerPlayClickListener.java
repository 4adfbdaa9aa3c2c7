/*
 * Play handler on the detail screen that sets recordState to 2 and then chooses between the
 * recording and the answer audio.
 */
package com.zalbevia.student.activity;

import android.view.View;

class DetailAnswerPlayClickListener implements View.OnClickListener{
    final StudentHwDetailActivity activity;

    DetailAnswerPlayClickListener(StudentHwDetailActivity activity_){
        activity = activity_;
    }

    @Override
    public void onClick(View v) {
        activity.recordState = 2;
        // Mode 1 with status 1, or any other mode, plays the recording; only mode 1 with another
        // status plays the answer audio.
        if (activity.mode == 1) {
            if (activity.studentHwBean.status==1)
                activity.playRecording();
            else
                activity.playAnswerAudio();
        } else {
            activity.playRecording();
        }
    }
}
