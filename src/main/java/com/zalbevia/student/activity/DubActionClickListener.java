package com.zalbevia.student.activity;

import android.view.View;

class DubActionClickListener implements View.OnClickListener {

    final HwDubActivity activity;

    DubActionClickListener(HwDubActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        // A click delegates to completeHomework, the same as DubSecondaryClickListener.
        activity.completeHomework();
    }
}
