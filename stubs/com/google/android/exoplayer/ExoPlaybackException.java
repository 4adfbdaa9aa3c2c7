/*
 * Stand-in for the video player library's playback error (com.google.android.exoplayer.ExoPlaybackException),
 * written for running the app here; not the library's code. A checked exception that a renderer's message
 * handling may throw.
 */
package com.google.android.exoplayer;

public class ExoPlaybackException extends Exception {
}
