/*
 * Moves one question forward in manual mode. Nothing happens while reading or at the last
 * question.
 */
package com.zalbevia.student.activity;

import android.view.View;

import com.zalbevia.student.response.vo.Topic;

class ClickReadNextClickListener implements View.OnClickListener {
    final ClickReadActivity activity;

    ClickReadNextClickListener(ClickReadActivity clickReadActivity) {
        this.activity = clickReadActivity;
    }

    @Override
    public void onClick(View view) {
        if (!this.activity.isReading && !this.activity.manager.isLastQuestion()) {
            Topic currentTopic = this.activity.manager.getCurrentTopic();
            this.activity.manager.nextQuestion();
            // A different topic object means the step crossed into the next topic, so the pager
            // turns a page and this method returns without refreshing.
            if (this.activity.manager.getCurrentTopic() != currentTopic) {
                this.activity.fragment.showNextPage();
                return;
            }
            this.activity.refreshNavButtons();
            this.activity.fragment.refreshPage(true);
            // Type 2 always plays. Otherwise audio plays when the manager's homework has no config
            // or the activity's homework config has play 1, and stops for any other value.
            if (this.activity.type == 2) {
                this.activity.playPageAudio();
            } else if (this.activity.manager.getHomework().hwConfig == null || this.activity.homework.hwConfig.play == 1) {
                this.activity.playPageAudio();
            } else {
                this.activity.audioPlayer.stop();
            }
        }
    }
}
