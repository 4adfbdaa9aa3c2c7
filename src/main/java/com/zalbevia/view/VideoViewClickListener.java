package com.zalbevia.view;

import android.view.View;

/**
 * The footer's buttons: the one tagged "window" opens full screen, the other plays or pauses.
 */
class VideoViewClickListener implements View.OnClickListener {

    final VideoView videoView;

    VideoViewClickListener(VideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onClick(View v) {
        videoView.idleTime = 0;
        if ("window".equals(v.getTag())) {
            videoView.openFullScreen();
        } else {
            videoView.togglePlay();
        }
    }
}
