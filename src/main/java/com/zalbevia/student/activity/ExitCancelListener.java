package com.zalbevia.student.activity;

import android.view.View;

/**
 * Cancelling the exit dialog stays on the homework; the dialog closes itself.
 */
class ExitCancelListener implements View.OnClickListener {
    final StudentHwDetailActivity activity;

    ExitCancelListener(StudentHwDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    }
}
