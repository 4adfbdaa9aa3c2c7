/*
 * Toggles the click-read screen in and out of reading mode. Touch on the page is enabled only
 * outside reading mode, any highlight is cleared, and leaving reading mode stops the audio.
 */
package com.zalbevia.student.activity;

import android.view.View;

class ClickReadModeToggleListener implements View.OnClickListener {
    final ClickReadActivity activity;

    ClickReadModeToggleListener(ClickReadActivity clickReadActivity) {
        this.activity = clickReadActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.isReading = !this.activity.isReading;
        this.activity.playButton.setSelected(this.activity.isReading);
        this.activity.fragment.setTouchEnabled(!this.activity.isReading);
        this.activity.fragment.clearHighlight();
        if (this.activity.isReading) {
            // Reading starts from the first question of the current topic. A topic with a null or
            // empty question list is skipped by advancing a page instead of playing.
            this.activity.manager.setQuestionIndex(0);
            if (this.activity.manager.getCurrentTopic().questions == null || this.activity.manager.getCurrentTopic().questions.size() <= 0) {
                this.activity.advanceToNextPage();
            } else {
                this.activity.playPageAudio();
            }
        } else {
            this.activity.audioPlayer.stop();
        }
        // Every toggle ends with a page refresh, so the cleared highlight and new touch state show
        // at once.
        this.activity.fragment.refreshPage(true);
    }
}
