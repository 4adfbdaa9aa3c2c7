package com.zalbevia.student.activity;

import android.view.View;

/**
 * Confirming the exit dialog leaves the unfinished homework.
 */
class ExitConfirmListener implements View.OnClickListener {
    final StudentHwDetailActivity activity;

    ExitConfirmListener(StudentHwDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
