package com.zalbevia.student.activity;

import android.view.View;

/**
 * Primary button: hands the action straight to the activity.
 */
class CoverPrimaryClickListener implements View.OnClickListener{
    final StudentHwCoverActivity activity;
    CoverPrimaryClickListener(StudentHwCoverActivity activity_){
        activity = activity_;
    }
    @Override
    public void onClick(View v) {
        activity.onPrimaryAction();
    }
}
