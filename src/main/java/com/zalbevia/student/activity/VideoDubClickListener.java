/*
 * Pauses the full-screen video, then opens the dubbing preview for the same homework so the video
 * does not keep playing behind it.
 */
package com.zalbevia.student.activity;

import android.view.View;

/**
 * "去配音": opens the dubbing of this homework.
 */
class VideoDubClickListener implements View.OnClickListener {
    final VideoActivity activity;

    VideoDubClickListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.pausePlayer();
        StudentHwDetailActivity.startPreview(v.getContext(), activity.homework);
    }
}
