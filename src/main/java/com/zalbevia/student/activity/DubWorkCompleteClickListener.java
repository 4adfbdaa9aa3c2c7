package com.zalbevia.student.activity;

import android.view.View;

class DubWorkCompleteClickListener implements View.OnClickListener {

    final HwDubActivity activity;

    DubWorkCompleteClickListener(HwDubActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        // A click delegates to completeHomework, the same as DubHomeworkCompleteClickListener.
        activity.completeHomework();
    }
}
