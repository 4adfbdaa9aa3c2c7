/*
 * Moves the horizontal reader forward one question. It stops the current audio, advances the
 * homework manager, plays the new question's audio if there is any, then redraws.
 */
package com.zalbevia.student.activity;

import android.view.View;

class HorizontalReadNextClickListener implements View.OnClickListener {
    final HorizontalReadActivity activity;


    HorizontalReadNextClickListener(HorizontalReadActivity horizontalReadActivity) {
        this.activity = horizontalReadActivity;
    }

    @Override
    public void onClick(View view) {
        // On the last question the button is only marked selected, and nothing advances or stops.
        if (activity.homeworkManager.isLastQuestion()) {
            activity.nextButton.setSelected(true);
            return;
        }
        activity.nextButton.setSelected(false);
        activity.audioManager.stop();
        activity.homeworkManager.nextQuestion();
        activity.playAudioIfAvailable();
        activity.updateViews();
    }
}
