/*
 * Manual "previous" step, ignored while auto-playing.
 */
package com.zalbevia.student.activity;

import android.view.View;

import com.zalbevia.student.R;

class TextReadPrevClickListener implements android.view.View.OnClickListener {
    final TextReadActivity activity;

    TextReadPrevClickListener(TextReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (!activity.autoPlaying) {
            // On the first question the click only greys the button. Otherwise it stops audio,
            // steps back one question, scrolls and schedules an update.
            if (activity.readManager.isFirstQuestion()) {
                activity.prevButton.setTextColor(activity.getResources().getColor(R.color.gray_a));
            } else {
                activity.audioPlayer.stop();
                activity.readManager.previousQuestion();
                activity.scrollToCurrent();
                activity.updateNavButtons();
                activity.scheduleUpdate();
            }
        }
    }
}
