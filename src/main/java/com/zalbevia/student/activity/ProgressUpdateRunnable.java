package com.zalbevia.student.activity;

/**
 * When run, plays the current question's audio through audioManager.
 */
class ProgressUpdateRunnable implements Runnable {

    final HwContentActivity activity;

    ProgressUpdateRunnable(HwContentActivity a) {
        activity = a;
    }

    @Override
    public void run() {
        activity.audioManager.play(activity.homeworkManager.getCurrentAudioPath());
    }
}
