package com.zalbevia.student.activity;

import android.view.MotionEvent;
import android.view.View;

import com.zalbevia.student.R;

/**
 * A tap on the video shows or hides the header and footer; shown controls hide again after idling.
 */
class VideoTouchListener implements View.OnTouchListener {
    final VideoActivity activity;

    VideoTouchListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The idle timer may have hidden the controls, so their current state is read from the footer.
            if (activity.findViewById(R.id.songvideo_footer).getVisibility() != View.VISIBLE) {
                activity.showControls();
                activity.startHideTimer();
            } else {
                activity.cancelHideTimer();
                activity.hideControls();
            }
        }
        return true;
    }
}
