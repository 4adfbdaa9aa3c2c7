/*
 * One auto-play step; it does nothing once the stopped flag has been set.
 */
package com.zalbevia.student.activity;

import com.zalbevia.student.response.vo.Topic;

class VerticalReadAutoPlayRunnable implements Runnable {
    final VerticalReadActivity activity;

    VerticalReadAutoPlayRunnable(VerticalReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.stopped) {
            Topic topic = activity.homeworkManager.getCurrentTopic();
            // A topic without questions is skipped by paging to the next topic. For example,
            // current topic index 2 pages to item 3, and then checkAndAdvance runs.
            if (topic.questions == null || topic.questions.size() == 0) {
                activity.topicPager.setCurrentItem(activity.homeworkManager.indexOfTopic(activity.homeworkManager.getCurrentTopic()) + 1, true);
                activity.checkAndAdvance();
            } else {
                activity.playAudio();
                activity.refreshState();
            }
        }
    }
}
