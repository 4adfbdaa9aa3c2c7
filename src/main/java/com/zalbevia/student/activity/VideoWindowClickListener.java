package com.zalbevia.student.activity;

import android.view.View;

/**
 * Leaves the full-screen player the way the back key does, handing the playback state back.
 */
class VideoWindowClickListener implements View.OnClickListener {
    final VideoActivity activity;

    VideoWindowClickListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.stopAndExit();
    }
}
