package com.zalbevia.student.activity;

import android.view.View;

class RecordVideoSwitchClickListener implements android.view.View.OnClickListener {

    final RecordVideoActivity activity;

    RecordVideoSwitchClickListener(RecordVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Uploads directly, without the temp-file check the save listener makes.
        activity.uploadHomework();
    }
}
