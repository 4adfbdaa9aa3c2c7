package com.zalbevia.student.activity;

/**
 * Reselects the current question and plays its audio. Does nothing when there is no current
 * question.
 */
class TextReadRefreshRunnable implements Runnable {
    final TextReadActivity activity;

    TextReadRefreshRunnable(TextReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.readManager.getCurrentQuestion() != null) {
            activity.textAdapter.setSelectedQuestion(activity.readManager.getCurrentQuestion());
            activity.playCurrentAudio();
        }
    }
}
