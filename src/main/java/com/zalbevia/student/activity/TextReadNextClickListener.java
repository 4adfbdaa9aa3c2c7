/*
 * Manual "next" step, ignored while auto-playing.
 */
package com.zalbevia.student.activity;

import android.view.View;

import com.zalbevia.student.R;

class TextReadNextClickListener implements android.view.View.OnClickListener {
    final TextReadActivity activity;

    TextReadNextClickListener(TextReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (!activity.autoPlaying) {
            // On the last question the click only greys the button and does not move. Otherwise it
            // stops audio, advances, scrolls and schedules an update.
            if (activity.readManager.isLastQuestion()) {
                activity.nextButton
                        .setTextColor(activity.getResources().getColor(R.color.gray_a));
            } else {
                activity.audioPlayer.stop();
                activity.readManager.nextQuestion();
                activity.scrollToCurrent();
                activity.updateNavButtons();
                activity.scheduleUpdate();
            }
        }
    }
}
