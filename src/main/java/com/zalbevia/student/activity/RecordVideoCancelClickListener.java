/*
 * Click handler for the cancel control on the recording screen; it hands off to the activity's
 * confirm-before-exit flow instead of finishing directly.
 */
package com.zalbevia.student.activity;

import android.view.View;

class RecordVideoCancelClickListener implements android.view.View.OnClickListener {

    final RecordVideoActivity activity;

    RecordVideoCancelClickListener(RecordVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.exitWithConfirm();
    }
}
