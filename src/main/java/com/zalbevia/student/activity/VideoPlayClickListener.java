package com.zalbevia.student.activity;

import android.view.View;

/**
 * The button is toggled first, so selected now means play. At or past the end, play restarts from 0.
 */
class VideoPlayClickListener implements View.OnClickListener {
    final VideoActivity activity;

    VideoPlayClickListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.playButton.setSelected(!activity.playButton.isSelected());
        if (activity.playButton.isSelected()) {
            if (activity.playPosition >= activity.duration) {
                activity.playPosition = 0;
            }
            if (activity.player == null) {
                activity.playVideo(true);
            } else {
                activity.seekTo(activity.playPosition);
            }
            activity.startHideTimer();
        } else {
            activity.pausePlayer();
        }
    }
}
