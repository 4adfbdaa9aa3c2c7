/*
 * Closes the song screen and stops playback.
 */
package com.zalbevia.student.activity;

import android.view.View;

/**
 * 点击结束事件
 *
 */
class SongFinishClickListener implements View.OnClickListener {

    final SongActivity activity;

    SongFinishClickListener(SongActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
        // finish() only schedules destruction, so stopPlayback still runs on the live activity.
        activity.stopPlayback();
    }
}
