/*
 * Starts or stops playback of the recorded answer on the dubbing screen, using the answer image's
 * selected state as the playing flag.
 */
package com.zalbevia.student.activity;

import android.view.View;

import com.zalbevia.student.R;

import java.io.File;

class DubAudioToggleClickListener implements View.OnClickListener {

    final HwDubActivity activity;

    DubAudioToggleClickListener(HwDubActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        // If there is no answer path, or no file at it, there is nothing to play, so the toggle
        // stays as it is.
        if (activity.getAnswerPath() == null || !new File(activity.getAnswerPath()).exists())
            return;
        activity.answerAudioImg.setSelected(!activity.answerAudioImg.isSelected());
        // The state after the flip decides the action: selected plays the answer, and unselected
        // restores the play icon and stops the player.
        if (activity.answerAudioImg.isSelected())
            activity.playAnswerAudio(activity.answerAudioImg);
        else {
            activity.answerAudioImg.setImageResource(R.drawable.btn_play_n);
            activity.playerManager.stop();
        }
    }
}
