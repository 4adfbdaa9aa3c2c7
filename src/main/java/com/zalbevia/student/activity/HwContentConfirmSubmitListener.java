/*
 * Confirms a submission: a studentHomework id of 0 leads to createPractice, and any other id leads
 * to startUpload.
 */
package com.zalbevia.student.activity;

import android.view.View;

class HwContentConfirmSubmitListener implements View.OnClickListener {

    final HwContentActivity activity;

    HwContentConfirmSubmitListener(HwContentActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        if (activity.studentHomework.id == 0) {
            activity.createPractice();
        } else
            activity.startUpload();
    }
}
