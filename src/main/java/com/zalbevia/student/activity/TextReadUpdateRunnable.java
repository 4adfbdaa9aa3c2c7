/*
 * Marks the current question as selected and refreshes the navigation buttons. The current audio
 * is played only while auto-playing and stopped otherwise.
 */
package com.zalbevia.student.activity;

class TextReadUpdateRunnable implements Runnable {
    final TextReadActivity activity;

    TextReadUpdateRunnable(TextReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.textAdapter.setSelectedQuestion(activity.readManager.getCurrentQuestion()); //update
        activity.updateNavButtons();
        if (activity.autoPlaying) {
            activity.playCurrentAudio();
        } else {
            activity.audioPlayer.stop();
        }
    }
}
