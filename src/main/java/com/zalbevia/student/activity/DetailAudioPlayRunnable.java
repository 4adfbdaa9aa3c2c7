/*
 * Reads the audio path from homeworkManager when run, not when constructed, so a question change
 * before the run is what gets played.
 */
package com.zalbevia.student.activity;

/**
 * Plays the current question's audio.
 */
class DetailAudioPlayRunnable implements Runnable{
    final StudentHwDetailActivity activity;
    DetailAudioPlayRunnable(StudentHwDetailActivity activity_){
        activity = activity_;
    }
    @Override
    public void run() {
        activity.audioManager.play(activity.homeworkManager.getCurrentAudioPath());
    }
}
