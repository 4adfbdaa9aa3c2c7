/*
 * Confirm handler for the submit prompt on the recording screen; it starts the homework upload
 * through the activity.
 */
package com.zalbevia.student.activity;

import android.view.View;

class RecordVideoSubmitConfirmClickListener implements android.view.View.OnClickListener {

    final RecordVideoActivity activity;

    RecordVideoSubmitConfirmClickListener(RecordVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.uploadHomework();
    }
}
