package com.zalbevia.view;

import android.widget.SeekBar;

import com.zalbevia.student.event.EventMessages;
import com.zalbevia.student.manager.BusManager;

/**
 * A drag of the seek bar posts a SeekEvent (ms), so a dubbing screen can pick the matching
 * sentence, and then plays from the chosen point.
 */
class VideoViewSeekListener implements SeekBar.OnSeekBarChangeListener {

    final VideoView videoView;

    VideoViewSeekListener(VideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        videoView.idleTime = 0;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        long position = seekBar.getProgress();
        EventMessages.SeekEvent seekEvent = new EventMessages.SeekEvent();
        seekEvent.setData(position);
        BusManager.getInstance().post(seekEvent);
        videoView.seekTo(position);
    }
}
