/*
 * Moves the horizontal reader back one question. It stops the current audio, steps the homework
 * manager back, plays that question's audio if there is any, then redraws.
 */
package com.zalbevia.student.activity;

import android.view.View;

class HorizontalReadPrevClickListener implements View.OnClickListener {
    final HorizontalReadActivity activity;


    HorizontalReadPrevClickListener(HorizontalReadActivity horizontalReadActivity) {
        this.activity = horizontalReadActivity;
    }

    @Override
    public void onClick(View view) {
        // On the first question the button is only marked selected, and nothing moves or stops.
        if (activity.homeworkManager.isFirstQuestion()) {
            activity.prevButton.setSelected(true);
            return;
        }
        activity.prevButton.setSelected(false);
        activity.audioManager.stop();
        activity.homeworkManager.previousQuestion();
        activity.playAudioIfAvailable();
        activity.updateViews();
    }
}
