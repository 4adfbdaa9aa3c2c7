package com.zalbevia.student.activity;

import android.view.View;

import com.zalbevia.student.R;

/**
 * Click handler for the comment audio button. It starts the blue play animation on audioView, then
 * has the activity refresh its audio state.
 */
class StudentHwAudioClickListener implements View.OnClickListener {

    final StudentHwCoverActivity activity;

    StudentHwAudioClickListener(StudentHwCoverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.commentAnimator.startAnimation(activity.audioView, R.drawable.ic_audio_bluebtn, R.drawable.btn_blue_play_anim);
        activity.refreshAudioState();
    }
}
