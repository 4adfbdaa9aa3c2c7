package com.zalbevia.student.activity;

import android.view.View;

import com.zalbevia.student.response.vo.Topic;

class ClickReadPrevClickListener implements View.OnClickListener {
    final ClickReadActivity activity;

    ClickReadPrevClickListener(ClickReadActivity clickReadActivity) {
        this.activity = clickReadActivity;
    }

    @Override
    public void onClick(View view) {
        // Steps back one question; it does nothing while reading or at the first question. If the
        // step leaves the topic, the pager turns back. steppedBack tells the page listener how to
        // select that topic.
        if (!this.activity.isReading && !this.activity.manager.isFirstQuestion()) {
            Topic currentTopic = this.activity.manager.getCurrentTopic();
            this.activity.manager.previousQuestion();
            if (this.activity.manager.getCurrentTopic() != currentTopic) {
                this.activity.steppedBack = true;
                this.activity.fragment.showPreviousPage();
                return;
            }
            this.activity.refreshNavButtons();
            this.activity.fragment.refreshPage(true);
            // Audio plays for type 2, or when hwConfig is absent or its play is 1; otherwise
            // playback stops.
            if (this.activity.type == 2) {
                this.activity.playPageAudio();
            } else if (this.activity.homework.hwConfig == null || this.activity.homework.hwConfig.play == 1) {
                this.activity.playPageAudio();
            } else {
                this.activity.audioPlayer.stop();
            }
        }
    }
}
