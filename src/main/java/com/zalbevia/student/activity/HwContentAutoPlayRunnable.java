package com.zalbevia.student.activity;

/**
 * When run, plays the current question's audio through audioManager.
 */
class HwContentAutoPlayRunnable implements Runnable {

    final HwContentActivity activity;

    HwContentAutoPlayRunnable(HwContentActivity a) {
        activity = a;
    }

    @Override
    public void run() {
        activity.audioManager.play(activity.homeworkManager.getCurrentAudioPath());
    }
}
