/*
 * Touch handler on the video view that toggles the playback controls on each finger-down. It
 * returns true, so every touch event is consumed and the view's own touch handling does not run.
 */
package com.zalbevia.student.activity;

import android.view.MotionEvent;
import android.view.View;

class PlayVideoTouchListener implements View.OnTouchListener {

    final PlayVideoActivity activity;

    PlayVideoTouchListener(PlayVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.toggleControls();
        }
        return true;
    }
}
