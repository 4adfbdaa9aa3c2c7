/*
 * Keeps the video position in step with the seek bar, and applies a drag when the drag ends.
 */
package com.zalbevia.student.fragment;

import android.widget.SeekBar;

import com.zalbevia.student.event.EventMessages;
import com.zalbevia.student.manager.BusManager;

class SeekBarListener
        implements SeekBar.OnSeekBarChangeListener {
        final VideoFragment fragment;

        SeekBarListener(VideoFragment frag) {
        fragment = frag;
        }

@Override
public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for programmatic setProgress calls as well as for drags, so updateProgress also
        // writes position; the bar's max is the duration, so progress uses the same unit.
        fragment.position = progress;
        }

@Override
public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the progress task so it does not move position while the user drags.
        fragment.cancelTimer();
        }

@Override
public void onStopTrackingTouch(SeekBar seekBar) {

        // The seek event and the timer restart need a player; seekTo then resumes playback at full
        // volume.
        if (fragment.player != null) {
        fragment.idleTime = 0L;
        if (fragment.player.getMediaPlayer().isPlaying()) {
        fragment.startPositionTimer();
        }
        EventMessages.SeekEvent seekEvent = new EventMessages.SeekEvent();
        seekEvent.setData(fragment.position);
        BusManager.getInstance().post(seekEvent);
        }
        fragment.seekTo(fragment.position);
        }
}
