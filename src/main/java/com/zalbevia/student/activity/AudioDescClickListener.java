/*
 * Click handler on the cover screen that starts the audio description: it sets the shared
 * audioState to 1, animates the description button, then plays the local copy of the description's
 * mediaUrl.
 */
package com.zalbevia.student.activity;

import android.view.View;

import com.zalbevia.student.R;

class AudioDescClickListener implements View.OnClickListener{
    final StudentHwCoverActivity activity;
    AudioDescClickListener(StudentHwCoverActivity activity_){
        activity = activity_;
    }
    @Override
    public void onClick(View v) {
        activity.audioState = 1;
        activity.audioAnimator.startAnimation(activity.audioDescButton, R.drawable.ic_hwdesc_audio_btn, R.drawable.hw_desc_play);
        activity.audioPlayer.play(activity.homeworkManager.getLocalPath(activity.homework.audioDescData.mediaUrl));
    }
}
