package com.zalbevia.student.activity;

import android.widget.SeekBar;

/**
 * playPosition follows the bar; releasing it seeks there and resumes playback.
 */
class VideoSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final VideoActivity activity;

    VideoSeekBarListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        activity.playPosition = progress;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The progress timer would move the position during the drag.
        activity.stopProgressTimer();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        activity.seekTo(activity.playPosition);
        activity.playButton.setSelected(activity.player != null);
    }
}
