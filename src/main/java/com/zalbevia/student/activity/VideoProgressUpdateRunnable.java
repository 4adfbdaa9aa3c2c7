/*
 * Posted by VideoProgressTask on each tick while playing, so that updateProgress runs on the
 * handler's thread.
 */
package com.zalbevia.student.activity;

class VideoProgressUpdateRunnable implements Runnable {
    final VideoProgressTask task;

    VideoProgressUpdateRunnable(VideoProgressTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.updateProgress();
    }
}
