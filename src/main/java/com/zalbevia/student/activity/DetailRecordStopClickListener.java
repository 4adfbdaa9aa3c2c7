/*
 * Click listener that passes the stop tap straight to endRecordingUi, with no fast-click check,
 * unlike DetailRecordClickListener.
 */
package com.zalbevia.student.activity;

import android.view.View;

/**
 * Ends the recording UI.
 */
class DetailRecordStopClickListener implements View.OnClickListener{
    final StudentHwDetailActivity activity;
    DetailRecordStopClickListener(StudentHwDetailActivity activity_){
        activity = activity_;
    }
    @Override
    public void onClick(View v) {
        activity. endRecordingUi();

    }
}
