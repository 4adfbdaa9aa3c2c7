/*
 * Click handler that leaves the recording screen without saving: it removes the temporary
 * recording first, then finishes the activity.
 */
package com.zalbevia.student.activity;

import android.view.View;

class RecordVideoExitClickListener implements android.view.View.OnClickListener {

    final RecordVideoActivity activity;

    RecordVideoExitClickListener(RecordVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.deleteTempFile();
        activity.finish();
    }
}
