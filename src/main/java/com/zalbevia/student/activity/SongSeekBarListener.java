/*
 * Keeps seeking in step with the progress timer.
 */
package com.zalbevia.student.activity;

import android.widget.SeekBar;

import com.zalbevia.util.TimeFormatter;

/**
 * 拖动进度条监听事件
 *
 */
class SongSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final SongActivity activity;

    SongSeekBarListener(SongActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Updates the time label on every change, including while the user drags.
        activity.currentTimeView.setText(TimeFormatter.format(progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the timer while the user drags so its ticks do not move the bar under the finger.
        activity.stopProgressTimer();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // On release, position takes the dragged value and the audio seeks to it. The timer
        // restarts only if audio is playing, so a paused song stays paused; then the progress and
        // lyrics catch up.
        activity.position = seekBar.getProgress();
        activity.audioManager.seekTo(activity.position);
        if (activity.audioManager.isPlaying()) {
            activity.startProgressTimer();
        }
        activity.updateProgressUi();
        activity.updateLyricProgress();
    }
}
