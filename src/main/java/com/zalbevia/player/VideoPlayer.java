/*
 * Holds one MediaPlayer at a time. prepare() builds it, wires a PlayerEvents to it and opens it
 * through the PlayerSource; release() tears it down. The surface, playWhenReady and a pending
 * position live in fields, so they can be set before prepare(), survive release(), and be applied
 * to the next MediaPlayer. Listeners get state codes, progress after seeks and completion, and
 * errors. The inner Control class offers the same operations to a MediaController.
 */
package com.zalbevia.player;

import android.media.MediaPlayer;
import android.view.Surface;
import android.widget.MediaController;

/**
 * Plays one local video with the platform MediaPlayer onto a Surface. Seeks made before
 * prepare are kept and applied once the media is open; playback follows setPlayWhenReady.
 */
public class VideoPlayer {

    /**
     * Only these three codes are reported. READY is sent each time play/pause is applied, not just
     * once.
     */
    public static final int STATE_IDLE = 1;
    public static final int STATE_READY = 4;
    public static final int STATE_ENDED = 5;

    /** Where the media comes from; opens it on the given MediaPlayer. */
    public interface PlayerSource {
        void open(MediaPlayer mediaPlayer) throws Exception;
    }

    public interface StateListener {
        void onStateChanged(boolean playWhenReady, int state);
    }

    public interface ProgressListener {
        void onProgress(long positionMs, long durationMs);
    }

    public interface ErrorListener {
        void onError(Exception e);
    }

    private final PlayerSource source;
    private final Control control = new Control();
    private MediaPlayer mediaPlayer;
    private Surface surface;
    /**
     * True only between a successful MediaPlayer.prepare() and release(). The getters and seekTo
     * check it rather than mediaPlayer != null, because a MediaPlayer whose open failed is kept
     * but cannot be used.
     */
    private boolean prepared;
    private boolean playWhenReady;
    /**
     * Position in ms that waits for prepare. Until then it is also what getCurrentPosition()
     * returns, and release() stores the last position here.
     */
    private long pendingPosition;
    private StateListener stateListener;
    private ProgressListener progressListener;
    private ErrorListener errorListener;

    public VideoPlayer(PlayerSource source) {
        this.source = source;
    }

    public void setStateListener(StateListener listener) {
        stateListener = listener;
    }

    public void setProgressListener(ProgressListener listener) {
        progressListener = listener;
    }

    public void setErrorListener(ErrorListener listener) {
        errorListener = listener;
    }

    /**
     * Opens and prepares the media; a failure goes to the error listener and leaves the player
     * idle.
     */
    public void prepare() {
        // Any existing MediaPlayer blocks a second call, even one whose open failed, so a retry
        // needs release() first.
        if (mediaPlayer != null) {
            return;
        }
        mediaPlayer = new MediaPlayer();
        PlayerEvents events = new PlayerEvents(this);
        mediaPlayer.setOnCompletionListener(events);
        mediaPlayer.setOnSeekCompleteListener(events);
        mediaPlayer.setOnErrorListener(events);
        try {
            source.open(mediaPlayer);
            // A surface given earlier through setSurface is attached here, before the synchronous
            // prepare.
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            mediaPlayer.prepare();
            prepared = true;
        } catch (Exception e) {
            // prepared stays false and mediaPlayer stays set, so the getters fall back to
            // pendingPosition and 0.
            reportError(e);
            return;
        }
        // A seek made before prepare is applied now; 0 needs no seek. The int cast holds positions
        // up to 2^31 ms, about 24.8 days.
        if (pendingPosition > 0) {
            mediaPlayer.seekTo((int) pendingPosition);
        }
        // Starts playback now if setPlayWhenReady(true) came earlier, and reports STATE_READY.
        applyPlayWhenReady();
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    /**
     * Before prepare this only stores the flag; prepare() applies it later.
     */
    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        applyPlayWhenReady();
    }

    public void seekTo(long positionMs) {
        // Negative values clamp to 0, so seekTo(-500) stores 0. Unprepared, the value only waits
        // in pendingPosition.
        pendingPosition = Math.max(0L, positionMs);
        if (prepared) {
            mediaPlayer.seekTo((int) pendingPosition);
        }
    }

    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : pendingPosition;
    }

    public long getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0L;
    }

    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    /** Keeps the position, so a new player built from it can resume there. */
    public void release() {
        if (mediaPlayer != null) {
            // While prepared, this reads the live position. For a MediaPlayer that never prepared,
            // it returns pendingPosition unchanged.
            pendingPosition = getCurrentPosition();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        // STATE_IDLE is reported even when nothing was open.
        notifyState(STATE_IDLE);
    }

    /** Play/pause control, also the MediaController's player. */
    public MediaController.MediaPlayerControl getMediaPlayer() {
        return control;
    }

    private void applyPlayWhenReady() {
        if (!prepared) {
            return;
        }
        // start() or pause() is called only when the playing state differs from the request.
        if (playWhenReady && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        } else if (!playWhenReady && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        notifyState(STATE_READY);
    }

    /**
     * Reached through PlayerEvents. Listeners get STATE_ENDED, then one last progress of position
     * and duration.
     */
    final void onCompleted() {
        notifyState(STATE_ENDED);
        notifyProgress();
    }

    final void notifyProgress() {
        if (progressListener != null) {
            progressListener.onProgress(getCurrentPosition(), getDuration());
        }
    }

    final void reportError(Exception e) {
        if (errorListener != null) {
            errorListener.onError(e);
        } else {
            // With no error listener, the exception is only printed.
            e.printStackTrace();
        }
    }

    private void notifyState(int state) {
        if (stateListener != null) {
            // The listener gets the requested playWhenReady, not whether playback is actually
            // running.
            stateListener.onStateChanged(playWhenReady, state);
        }
    }

    /**
     * start and pause go through setPlayWhenReady, so the stored flag stays in step with the
     * MediaController. Long values are narrowed to int.
     */
    private class Control implements MediaController.MediaPlayerControl {
        @Override
        public void start() {
            setPlayWhenReady(true);
        }

        @Override
        public void pause() {
            setPlayWhenReady(false);
        }

        @Override
        public int getDuration() {
            return (int) VideoPlayer.this.getDuration();
        }

        @Override
        public int getCurrentPosition() {
            return (int) VideoPlayer.this.getCurrentPosition();
        }

        @Override
        public void seekTo(int pos) {
            VideoPlayer.this.seekTo(pos);
        }

        @Override
        public boolean isPlaying() {
            return VideoPlayer.this.isPlaying();
        }

        @Override
        public int getBufferPercentage() {
            // Once prepared, a local file counts as fully buffered.
            return prepared ? 100 : 0;
        }

        @Override
        public boolean canPause() {
            return true;
        }

        @Override
        public boolean canSeekBackward() {
            return true;
        }

        @Override
        public boolean canSeekForward() {
            return true;
        }

        @Override
        public int getAudioSessionId() {
            // Returns 0 before prepare() and after release().
            return mediaPlayer != null ? mediaPlayer.getAudioSessionId() : 0;
        }
    }
}
