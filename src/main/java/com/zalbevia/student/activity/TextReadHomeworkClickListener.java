package com.zalbevia.student.activity;

import android.view.View;

/**
 * Header mode button: stops the reading audio and opens the same homework for read-along.
 */
class TextReadHomeworkClickListener implements View.OnClickListener {
    final TextReadActivity activity;

    TextReadHomeworkClickListener(TextReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.audioPlayer.stop();
        HwContentActivity.start(v.getContext(), activity.homework);
    }
}
