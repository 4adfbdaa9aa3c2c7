package com.zalbevia.student.activity;

import android.view.View;

class DubSecondaryClickListener implements View.OnClickListener {

    final HwDubActivity activity;

    DubSecondaryClickListener(HwDubActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        // A click delegates to handleBack, the same as DubActionClickListener.
        activity.handleBack();
    }
}
