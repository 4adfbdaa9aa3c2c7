/*
 * Runs on the end handler's thread once the progress task passes the duration, pausing playback
 * and unselecting the play button.
 */
package com.zalbevia.student.fragment;

class ProgressEndRunnable
        implements Runnable {
    final ProgressTimerTask task;

    ProgressEndRunnable(ProgressTimerTask t) {
        task = t;
    }

    @Override
    public void run() {
        task.videoFragment.pausePlayback();
        task.videoFragment.playButton.setSelected(false);
    }
}
