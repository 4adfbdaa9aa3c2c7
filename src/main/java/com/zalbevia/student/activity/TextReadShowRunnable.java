package com.zalbevia.student.activity;

class TextReadShowRunnable implements Runnable {
    final TextReadActivity activity;

    TextReadShowRunnable(TextReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Only rechecks the current question's audio.
        activity.hasAudio();
    }
}
