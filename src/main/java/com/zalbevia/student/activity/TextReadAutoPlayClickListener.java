/*
 * Toggles auto-play on the text-reading screen. Turning it on shows the mask over the screen,
 * stops audio and rewinds to the first question. Turning it off hides the mask and stops audio.
 */
package com.zalbevia.student.activity;

import android.view.View;

class TextReadAutoPlayClickListener implements android.view.View.OnClickListener {
    final TextReadActivity activity;

    TextReadAutoPlayClickListener(TextReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Because the flag flips on every click, two quick clicks return to the original state.
        activity.autoPlaying = !activity.autoPlaying;//相当于toggle。
        activity.playButton.setSelected(activity.autoPlaying);

        if (activity.autoPlaying) { //切换成active。
            activity.maskView.setVisibility(View.VISIBLE);
            activity.maskView.bringToFront();
            activity.audioPlayer.stop();
            activity.readManager.seekToQuestion(0);
            activity.scrollToCurrent();
            activity.updateNavButtons();
            // If the first question has no audio, the code advances at once; otherwise it
            // schedules the update that plays the audio.
            if (activity.readManager.getCurrentQuestion().audioUrl == null) {
                activity.autoPlayNext();
            } else {
                activity.scheduleUpdate();
            }
        } else { // 切换成不active。
            activity.maskView.setVisibility(View.GONE);
            activity.audioPlayer.stop();
        }
    }
}
