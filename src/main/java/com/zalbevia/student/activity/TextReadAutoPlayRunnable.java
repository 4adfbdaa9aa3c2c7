/*
 * Runs the next auto-play step while auto-play is on. Once auto-play has been turned off, it only
 * stops the audio.
 */
package com.zalbevia.student.activity;

class TextReadAutoPlayRunnable implements Runnable {
    final TextReadActivity activity;

    TextReadAutoPlayRunnable(TextReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.autoPlaying) {
            activity.autoPlayNext();
        } else {
            activity.audioPlayer.stop();
        }
    }
}
