package com.zalbevia.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.google.android.exoplayer.ExoPlaybackException;

/**
 * A video file (or any Uri the platform player opens) for VideoPlayer. renderer takes the
 * audio messages: message 1 with a Float sets the volume (0 mutes, 1 is full).
 */
public class VideoDataSource implements VideoPlayer.PlayerSource {

    public static final int MSG_SET_VOLUME = 1;

    public final AudioRenderer renderer = new AudioRenderer();

    private final Context context;
    private final Uri uri;

    /** userAgent would only matter for streamed media; the app plays local files. */
    public VideoDataSource(Context context, String userAgent, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    @Override
    public void open(MediaPlayer mediaPlayer) throws Exception {
        mediaPlayer.setDataSource(context, uri);
        renderer.attach(mediaPlayer);
    }

    /** Holds the volume and applies it to the player it is attached to. */
    public static class AudioRenderer {

        private float volume = 1f;
        private MediaPlayer mediaPlayer;

        public void handleMessage(int what, Object value) throws ExoPlaybackException {
            if (what == MSG_SET_VOLUME && value instanceof Float) {
                volume = (Float) value;
                apply();
            }
        }

        final void attach(MediaPlayer mediaPlayer) {
            this.mediaPlayer = mediaPlayer;
            apply();
        }

        private void apply() {
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.setVolume(volume, volume);
                } catch (IllegalStateException e) {
                    // Released player: the volume is applied to the next one.
                    mediaPlayer = null;
                }
            }
        }
    }
}
