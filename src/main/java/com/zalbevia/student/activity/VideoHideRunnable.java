/*
 * Posted by VideoHideTask after idling. It cancels the hide timer, which would otherwise post this
 * again each tick, then hides the controls.
 */
package com.zalbevia.student.activity;

class VideoHideRunnable implements Runnable {
    final VideoHideTask task;

    VideoHideRunnable(VideoHideTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.cancelHideTimer();
        task.activity.hideControls();
    }
}
