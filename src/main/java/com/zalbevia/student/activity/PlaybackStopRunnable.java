/*
 * Last step of the poll chain started by PlaybackPollTask, and reached only while the video plays.
 * A question without a timeline is never paused here.
 */
package com.zalbevia.student.activity;

class PlaybackStopRunnable implements Runnable {

    final PlaybackCheckRunnable parent;

    PlaybackStopRunnable(PlaybackCheckRunnable p) {
        parent = p;
    }

    @Override
    public void run() {
        // pause once playback passes the end of the current question's segment
        if (parent.parent.activity.homeworkManager.getCurrentQuestion().timeline != null &&
                parent.parent.activity.videoView.player.getCurrentPosition() > parent.parent.activity.homeworkManager.getCurrentQuestion().timeline.stop) {
            // The test is strictly greater: with a stop of 5500, a position of 5600 pauses and a
            // position of 5500 does not.
            parent.parent.activity.videoView.pause();
        }
    }
}
