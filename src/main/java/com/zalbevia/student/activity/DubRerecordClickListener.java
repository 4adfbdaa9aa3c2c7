/*
 * Deletes the current question's dubbing recording on a tap. Quick repeated taps are dropped
 * through DisplayUtil.isFastClick.
 */
package com.zalbevia.student.activity;

import android.view.View;

import com.zalbevia.util.DisplayUtil;

class DubRerecordClickListener implements View.OnClickListener {

    final HwDubActivity activity;

    DubRerecordClickListener(HwDubActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        if (DisplayUtil.isFastClick()) {
            return;
        }
        activity.deleteRecording(activity.homeworkManager.getCurrentQuestion());
    }
}
