package com.zalbevia.student.activity;

import android.view.View;

class DubSecondaryClickListener implements View.OnClickListener {

    final HwDubActivity activity;

    DubSecondaryClickListener(HwDubActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        // A click delegates to completeHomework, the same as DubActionClickListener.
        activity.completeHomework();
    }
}
