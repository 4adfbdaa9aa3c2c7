/*
 * Stops the audio player when the media player reports an error.
 */
package com.zalbevia.student.manager;

import android.media.MediaPlayer;

class PlayerErrorListener implements MediaPlayer.OnErrorListener {

    final AudioPlayer audioPlayer;

    PlayerErrorListener(AudioPlayer audioPlayer) {
        this.audioPlayer = audioPlayer;
    }

    public boolean onError(MediaPlayer mp, int what, int extra) {
        audioPlayer.stop();
        // Returning false makes MediaPlayer also call its completion listener.
        return false;
    }

}
