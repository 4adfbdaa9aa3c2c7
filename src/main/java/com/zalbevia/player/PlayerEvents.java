/*
 * VideoPlayer.prepare() makes one of these for each MediaPlayer and registers it for completion,
 * seek-complete and error. Each callback calls one package-private VideoPlayer method.
 */
package com.zalbevia.player;

import android.media.MediaPlayer;

/**
 * Forwards the MediaPlayer's callbacks to its VideoPlayer.
 */
class PlayerEvents implements MediaPlayer.OnCompletionListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnErrorListener {

    final VideoPlayer player;

    PlayerEvents(VideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        player.onCompleted();
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        player.notifyProgress();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        player.reportError(new Exception("MediaPlayer error " + what + "/" + extra));
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        return true;
    }
}
