/*
 * When run, calls animationHelper.startAnimation on the detail activity's answerAudioImage,
 * passing ic_audio_bluebtn and btn_blue_play_anim, so it drives the same view as
 * DetailRecordingAnimRunnable.
 */
package com.zalbevia.student.activity;

import com.zalbevia.student.R;

/**
 * Same animation call as DetailRecordingAnimRunnable.
 */
class DetailAnswerAnimRunnable implements Runnable{
    final StudentHwDetailActivity activity;
    DetailAnswerAnimRunnable(StudentHwDetailActivity activity_){
        activity = activity_;
    }
    @Override
    public void run() {
        activity. animationHelper.startAnimation(activity.answerAudioImage, R.drawable.ic_audio_bluebtn, R.drawable.btn_blue_play_anim);
    }
}
