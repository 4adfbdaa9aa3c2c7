/*
 * Run on the end handler once playPosition passes the duration. It pauses playback and deselects
 * the play button.
 */
package com.zalbevia.student.activity;

class VideoProgressEndRunnable implements Runnable {
    final VideoProgressTask task;

    VideoProgressEndRunnable(VideoProgressTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.pausePlayer();
        task.activity.playButton.setSelected(false);
    }
}
