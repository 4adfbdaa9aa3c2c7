/*
 * Plays or stops the recorded answer on the homework content screen, using the answer image's
 * selected state as the toggle. Without a recording file, a tap does nothing.
 */
package com.zalbevia.student.activity;

import android.view.View;

import com.zalbevia.student.R;

import java.io.File;

class RecordPlayClickListener implements View.OnClickListener {

    final HwContentActivity activity;

    RecordPlayClickListener(HwContentActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        if (activity.getAudioPath() != null && new File(activity.getAudioPath()).exists()) {
            activity.answerAudioImage.setSelected(!activity.answerAudioImage.isSelected());
            if (activity.answerAudioImage.isSelected()) {
                // recordMode is set to 2 before playAudioAnimation runs for the answer image.
                activity.recordMode = 2;
                activity.playAudioAnimation(activity.answerAudioImage);
            } else {
                // Switching off restores the play icon and stops the audio manager.
                activity.answerAudioImage.setImageResource(R.drawable.btn_play_n);
                activity.audioManager.stop();
            }
        }
    }
}
