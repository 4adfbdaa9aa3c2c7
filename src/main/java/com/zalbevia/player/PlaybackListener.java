/*
 * One instance can be set as the state, progress and error listener at once. initialize() starts
 * the clock and turns logging on. release() logs the end and turns state and progress logging off
 * again.
 */
package com.zalbevia.player;

import android.os.SystemClock;
import android.util.Log;

/**
 * Logs a VideoPlayer's state changes, progress and errors with the time since initialize().
 */
public class PlaybackListener implements VideoPlayer.StateListener, VideoPlayer.ProgressListener,
        VideoPlayer.ErrorListener {

    private static final String TAG = "PlaybackListener";

    private long startTime;
    private boolean active;

    public void initialize() {
        startTime = SystemClock.elapsedRealtime();
        active = true;
        Log.d(TAG, "start");
    }

    public void release() {
        active = false;
        Log.d(TAG, "end [" + elapsed() + "]");
    }

    @Override
    public void onStateChanged(boolean playWhenReady, int state) {
        if (active) {
            Log.d(TAG, "state [" + elapsed() + ", " + playWhenReady + ", " + state + "]");
        }
    }

    @Override
    public void onProgress(long positionMs, long durationMs) {
        if (active) {
            Log.d(TAG, "position [" + elapsed() + ", " + positionMs + "/" + durationMs + "]");
        }
    }

    @Override
    public void onError(Exception e) {
        // Errors skip the active check, so they are logged even after release(). Before
        // initialize(), startTime is 0, so the time shown is the whole elapsedRealtime.
        Log.e(TAG, "error [" + elapsed() + "]", e);
    }

    private long elapsed() {
        return SystemClock.elapsedRealtime() - startTime;
    }
}
