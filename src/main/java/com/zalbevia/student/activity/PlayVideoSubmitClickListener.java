/*
 * Submit handler that pauses playback, then either creates the exercise record first when the
 * homework id is still 0, or submits directly.
 */
package com.zalbevia.student.activity;

import android.view.View;

class PlayVideoSubmitClickListener implements View.OnClickListener {

    final PlayVideoActivity activity;

    PlayVideoSubmitClickListener(PlayVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.player.getMediaPlayer().pause();

        if (activity.homework.id == 0) {
            activity.createExercise();
        } else {
            activity.submitHomework();
        }
    }
}
