/*
 * Toggles playback of a topic's audio from its button. The button's selected flag is the only play
 * state this listener reads; each click flips it, then plays or stops to match.
 */
package com.zalbevia.student.activity;

import android.view.View;
import android.widget.ImageView;

import com.zalbevia.student.R;
import com.zalbevia.student.response.vo.TopicContent;

/**
 * Sound button click listener
 *
 */
class SelectAudioClickListener implements View.OnClickListener {

    final SelectActivity activity;
    final ImageView view;
    final TopicContent content;

    SelectAudioClickListener(SelectActivity activity, ImageView view, TopicContent content) {
        this.activity = activity;
        this.view = view;
        this.content = content;
    }

    @Override
    public void onClick(View v) {
        view.setSelected(!view.isSelected());
        if (view.isSelected()) {
            // The audio URL is mapped to its local path by the homework manager, so the file is
            // played from local storage. The button's drawable is then swapped for the blue play
            // animation.
            activity.audioPlayer.play(activity.homeworkManager.getLocalPath(content.audioUrl));
            activity.animationHelper.startAnimation(view, R.drawable.ic_audio_bluebtn, R.drawable.btn_blue_play_anim);
        } else {
            // Restores the static icon to undo the animation before stopping the audio.
            view.setImageResource(R.drawable.ic_audio_bluebtn);
            activity.audioPlayer.stop();
        }
    }
}
