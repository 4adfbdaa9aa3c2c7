/*
 * Posts an audio end event on the shared bus whenever the media player reports that playback has
 * finished, so subscribers learn the audio ended.
 */
package com.zalbevia.student.manager;

import android.media.MediaPlayer;

import com.zalbevia.student.event.EventMessages;

class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {

    final AudioPlayer audioPlayer;

    PlayerCompletionListener(AudioPlayer audioPlayer) {
        this.audioPlayer = audioPlayer;
    }

    public void onCompletion(MediaPlayer mp) {
        BusManager.getInstance().post((new EventMessages.AudioEndEvent()));
    }

}
