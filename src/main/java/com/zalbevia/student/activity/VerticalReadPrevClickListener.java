/*
 * Steps back during manual reading. While auto-playing, or on the first question, it does nothing.
 */
package com.zalbevia.student.activity;

import android.view.View;

class VerticalReadPrevClickListener implements android.view.View.OnClickListener {
    final VerticalReadActivity activity;

    VerticalReadPrevClickListener(VerticalReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (!activity.autoPlaying && !activity.homeworkManager.isFirstQuestion()) {
            // Inside a topic that has more than one question and is not at question 0, this goes
            // back one question. Otherwise the pager moves back one topic.
            if (activity.homeworkManager.getCurrentTopic().questions != null && activity.homeworkManager.getCurrentTopic().questions.size() > 1
                    && activity.homeworkManager.getQuestionIndex() != 0) {
                activity.topicAdapter.showPreviousQuestion(activity.homeworkManager.getCurrentTopic());
            } else {
                activity.topicPager.setCurrentItem(activity.topicPager.getCurrentItem() - 1, true);
            }
        }

    }
}
