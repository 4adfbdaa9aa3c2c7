package com.zalbevia.student.activity;

import android.view.View;

class VerticalReadNextClickListener implements android.view.View.OnClickListener {
    final VerticalReadActivity activity;

    VerticalReadNextClickListener(VerticalReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Mirror of VerticalReadPrevClickListener: ignored during auto-play and at the very last
        // question. Inside a topic with several questions it steps forward one question; at a
        // topic's last question it pages to the next topic.
        if (!activity.autoPlaying && !(activity.homeworkManager.isLastTopic() && activity.homeworkManager.isLastQuestion())) {
            if (activity.homeworkManager.getCurrentTopic().questions != null && activity.homeworkManager.getCurrentTopic().questions.size() > 1
                    && activity.homeworkManager.getQuestionIndex() < activity.homeworkManager.getCurrentTopic().questions.size() - 1) {
                activity.topicAdapter.showNextQuestion(activity.homeworkManager.getCurrentTopic());
            } else {
                activity.topicPager.setCurrentItem(activity.topicPager.getCurrentItem() + 1, true);
            }
        }
    }
}
