/*
 * Deferred step for TextReadActivity, so that starting the audio can be posted or delayed.
 */
package com.zalbevia.student.activity;

class TextReadPlayRunnable implements Runnable {
    final TextReadActivity activity;

    TextReadPlayRunnable(TextReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Only plays the current question's audio.
        activity.playCurrentAudio();
    }
}
