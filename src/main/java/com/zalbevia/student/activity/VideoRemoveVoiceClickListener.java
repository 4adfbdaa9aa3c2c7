package com.zalbevia.student.activity;

import android.view.View;

/**
 * "去配音": opens the dubbing of this homework.
 */
class VideoRemoveVoiceClickListener implements View.OnClickListener {
    final VideoActivity activity;

    VideoRemoveVoiceClickListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.pausePlayer();
        StudentHwDetailActivity.startPreview(v.getContext(), activity.homework);
    }
}
