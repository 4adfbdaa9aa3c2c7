package com.zalbevia.student.activity;

import android.view.View;

import com.zalbevia.student.event.EventMessages;
import com.zalbevia.student.manager.BusManager;

/**
 * Play/pause toggle for the song screen. The button's selected state is flipped first, but the
 * branch is chosen from the audio manager's real playing state.
 */
class SongPlayToggleClickListener implements View.OnClickListener {

    final SongActivity activity;

    SongPlayToggleClickListener(SongActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.playButton.setSelected(!activity.playButton.isSelected());
        if (!activity.audioManager.isPlaying()) {
            activity.updateProgressUi();
            // Resuming refreshes the progress UI before rotation and playback start.
            activity.startRotationAndPlay();
            BusManager.getInstance().post(new EventMessages.PlaybackUpdateEvent());
        } else {
            // Pausing cancels the cover animator, clears the view's animation, pauses audio and
            // stops the progress timer. Both branches post PlaybackUpdateEvent so listeners see
            // the change.
            activity.coverAnimator.cancel();
            activity.coverImage.clearAnimation();
            activity.audioManager.pause();
            activity.stopProgressTimer();
            BusManager.getInstance().post(new EventMessages.PlaybackUpdateEvent());
        }
    }
}
