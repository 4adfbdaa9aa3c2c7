/*
 * Moves the seek bar and time text to the player's position, on the progress handler's thread.
 */
package com.zalbevia.student.fragment;

class ProgressUpdateRunnable
        implements Runnable {
    final ProgressTimerTask task;

    ProgressUpdateRunnable(ProgressTimerTask t) {
        task = t;
    }

    @Override
    public void run() {
        task.videoFragment.updateProgress();
    }
}
