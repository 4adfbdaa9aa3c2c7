package com.zalbevia.student.activity;

/**
 * Ends the short paging lock that refreshState puts on topics with several questions.
 */
class VerticalReadEnablePagingRunnable implements Runnable {
    final VerticalReadActivity activity;

    VerticalReadEnablePagingRunnable(VerticalReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.topicPager.setPagingEnabled(true);
    }
}
