package com.zalbevia.student.activity;

import android.view.View;

class DubHomeworkCompleteClickListener implements View.OnClickListener {

    final HwDubActivity activity;

    DubHomeworkCompleteClickListener(HwDubActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        // A click delegates to completeHomework, the same as DubWorkCompleteClickListener.
        activity.completeHomework();
    }
}
