/*
 * Stops song playback, then opens a preview of the activity's homework in StudentHwDetailActivity,
 * using the clicked view's context.
 */
package com.zalbevia.student.activity;

import android.view.View;

/**
 * 点击作业详情事件
 *
 */
class SongHwDetailClickListener implements View.OnClickListener {

    final SongActivity activity;

    SongHwDetailClickListener(SongActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.stopPlayback();
        StudentHwDetailActivity.startPreview(v.getContext(), activity.homework);
    }
}
