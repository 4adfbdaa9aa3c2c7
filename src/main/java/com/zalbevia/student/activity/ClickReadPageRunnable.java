/*
 * Advances click-read playback by one question and turns the page when the topic changes. It plays
 * the next question's audio unless the activity is stopped. When no current question is left, it
 * advances to the next page instead.
 */
package com.zalbevia.student.activity;

import com.zalbevia.student.response.vo.Topic;

class ClickReadPageRunnable implements Runnable {
    final ClickReadActivity activity;

    ClickReadPageRunnable(ClickReadActivity clickReadActivity) {
        this.activity = clickReadActivity;
    }

    @Override
    public void run() {
        Topic currentTopic = this.activity.manager.getCurrentTopic();
        this.activity.manager.nextQuestion();
        if (this.activity.manager.getCurrentTopic() != currentTopic) {
            this.activity.fragment.showNextPage();
        }
        if (this.activity.manager.getCurrentQuestion() != null) {
            if (!this.activity.stopped) {
                this.activity.playPageAudio();
            }
        } else {
            this.activity.advanceToNextPage();
        }
    }
}
