/*
 * Runs every 500 ms on the Timer thread and advances the fragment's position; UI work goes through
 * the two handlers to the thread they were created on.
 */
package com.zalbevia.student.fragment;

import android.os.Handler;

import java.util.TimerTask;

class ProgressTimerTask extends TimerTask {
    final VideoFragment videoFragment;
    final Handler endHandler;
    final Handler progressHandler;

    ProgressTimerTask(VideoFragment videoFrag, Handler endHandl, Handler progressHandl) {
        videoFragment = videoFrag;
        endHandler = endHandl;
        progressHandler = progressHandl;
    }

    @Override
    public void run() {
        videoFragment.position += 500L;
        // Past the end it stops itself through cancelTimer and posts the end runnable; with
        // duration 60000 that happens on the tick that reaches 60500.
        if (videoFragment.position > videoFragment.duration) {
            videoFragment.cancelTimer();
            endHandler.post(new ProgressEndRunnable(this));
        }
        // Seek bar updates are posted only while the player reports that it is playing.
        if ((videoFragment.player != null) && (videoFragment.player.isPlaying())) {
            progressHandler.post(new ProgressUpdateRunnable(this));
        }
        videoFragment.postPosition();
    }
}
