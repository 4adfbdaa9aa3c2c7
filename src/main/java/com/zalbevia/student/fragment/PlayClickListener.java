/*
 * Toggles between play and pause from the play button, using the button's selected state as the
 * playing flag.
 */
package com.zalbevia.student.fragment;

import android.view.View;

class PlayClickListener
        implements View.OnClickListener {
        final VideoFragment fragment;

        PlayClickListener(VideoFragment frag) {
        fragment = frag;
        }

@Override
public void onClick(View v) {
        // A tap counts as activity and restarts the controls' idle count.
        fragment.idleTime = 0;
        fragment.playButton.setSelected(!fragment.playButton.isSelected());

        if (fragment.playButton.isSelected()) {
        // At or past the end, playback restarts from 0.
        if (fragment.position >= fragment.duration) {
        fragment.position = 0;
        }
        fragment.seekWithVolume(fragment.position, 1.0F);
        fragment.startPositionTimer();
        } else {
        fragment.stopPlayback();
        fragment.cancelPositionTimer();
        fragment.cancelTimer();
        }
        }
        }
