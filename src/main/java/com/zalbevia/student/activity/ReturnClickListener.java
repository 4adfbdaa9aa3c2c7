package com.zalbevia.student.activity;

import android.view.View;

/**
 * Header back when there is nothing left to answer: leaves the screen.
 */
class ReturnClickListener implements View.OnClickListener {
    final StudentHwDetailActivity activity;

    ReturnClickListener(StudentHwDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
