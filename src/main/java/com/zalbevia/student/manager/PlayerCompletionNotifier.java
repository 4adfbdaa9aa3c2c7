/*
 * Each time the media player finishes playback, posts an audio end event on the shared bus for any
 * subscriber to handle.
 */
package com.zalbevia.student.manager;

import android.media.MediaPlayer;

import com.zalbevia.student.event.EventMessages;

class PlayerCompletionNotifier implements MediaPlayer.OnCompletionListener {

    final AudioPlayer audioPlayer;

    PlayerCompletionNotifier(AudioPlayer audioPlayer) {
        this.audioPlayer = audioPlayer;
    }

    public void onCompletion(MediaPlayer mp) {
        BusManager.getInstance().post((new EventMessages.AudioEndEvent()));
    }

}
