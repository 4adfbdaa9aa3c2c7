/*
 * Hands the current video path, position, title, homework and playing state to VideoActivity.
 */
package com.zalbevia.student.fragment;

import android.view.View;

import com.zalbevia.student.activity.VideoActivity;

class WindowClickListener
        implements View.OnClickListener {
        final VideoFragment fragment;

        WindowClickListener(VideoFragment frag) {
        fragment = frag;
        }

@Override
public void onClick(View v) {
        fragment.idleTime = 0L;
        // Both timers stop first, so this fragment stops advancing position after the handoff; the
        // call below needs a non-null player.
        fragment.cancelPositionTimer();
        fragment.cancelTimer();
        VideoActivity.start(
        v.getContext(),
        fragment.videoPath,
        fragment.position,
        fragment.title,
        fragment.homework,
        fragment.player.getMediaPlayer().isPlaying());
        }
        }
