/*
 * Treats any touch on the video surface as activity and toggles the footer controls on each press.
 */
package com.zalbevia.student.fragment;

import android.view.MotionEvent;
import android.view.View;

class VideoTouchListener
        implements View.OnTouchListener {
        final VideoFragment fragment;

        VideoTouchListener(VideoFragment frag) {
        fragment = frag;
        }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        fragment.idleTime = 0;

        // Only ACTION_DOWN toggles; returning true consumes the whole gesture, so the later events
        // in it still reset idleTime.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            fragment.controlsVisible = !fragment.controlsVisible;

            if (fragment.controlsVisible) {
                // Needs a player; the position timer is restarted only while the player is
                // playing.
                if (fragment.player.getMediaPlayer().isPlaying()) {
                    fragment.startPositionTimer();
                }
                fragment.showControls();
            } else {
                fragment.hideControls();
            }
        }
        return true;
    }
}
