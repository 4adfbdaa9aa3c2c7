package com.zalbevia.student.activity;

import android.view.View;

/**
 * Header submit button of a reading homework (type 1).
 */
class SubmitClickListener implements View.OnClickListener {
    final StudentHwDetailActivity activity;

    SubmitClickListener(StudentHwDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.confirmSubmit();
    }
}
