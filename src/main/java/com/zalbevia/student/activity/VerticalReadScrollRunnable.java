package com.zalbevia.student.activity;

/**
 * Brings the current topic's current question into view once the pager has settled.
 */
class VerticalReadScrollRunnable implements Runnable {
    final VerticalReadActivity activity;

    VerticalReadScrollRunnable(VerticalReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.topicAdapter.showTopic(activity.homeworkManager.getCurrentTopic());
    }
}
