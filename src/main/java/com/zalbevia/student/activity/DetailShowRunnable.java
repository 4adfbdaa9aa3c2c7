package com.zalbevia.student.activity;

/**
 * Plays the current question's audio.
 */
class DetailShowRunnable implements Runnable{
    final StudentHwDetailActivity activity;
    DetailShowRunnable(StudentHwDetailActivity activity_){
        activity = activity_;
    }
    @Override
    public void run() {
        activity.audioManager.play(activity.homeworkManager.getCurrentAudioPath());
    }
}
