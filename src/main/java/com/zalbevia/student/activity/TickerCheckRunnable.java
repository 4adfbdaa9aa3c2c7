package com.zalbevia.student.activity;

import com.zalbevia.student.response.vo.Question;

/**
 * Stops the video once it passes the end of the current question's segment, and the ticker with it.
 */
class TickerCheckRunnable implements Runnable {
    final TickerTask task;

    TickerCheckRunnable(TickerTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        StudentHwDetailActivity activity = task.activity;
        Question question = activity.homeworkManager.getCurrentQuestion();
        if (activity.videoFragment == null || activity.videoFragment.player == null
                || question == null || question.timeline == null) {
            activity.stopTicker();
            return;
        }
        if (activity.videoFragment.player.getCurrentPosition() > question.timeline.stop) {
            activity.videoFragment.pausePlayback();
            activity.stopTicker();
        }
    }
}
