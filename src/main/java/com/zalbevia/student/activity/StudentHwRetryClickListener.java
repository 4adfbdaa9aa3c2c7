package com.zalbevia.student.activity;

import android.view.View;

/**
 * Click handler for the retry button that reloads the activity's data through reload().
 */
class StudentHwRetryClickListener implements View.OnClickListener {

    final StudentHwCoverActivity activity;

    StudentHwRetryClickListener(StudentHwCoverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.reload();
    }
}
