/*
 * Start-button handler that shows the download view and hides the hint before calling
 * startDownload, so the progress view is already visible when the download begins.
 */
package com.zalbevia.student.activity;

import android.view.View;

class CoverStartClickListener implements View.OnClickListener{
    final StudentHwCoverActivity activity;
    CoverStartClickListener(StudentHwCoverActivity activity_){
        activity = activity_;
    }
    @Override
    public void onClick(View v) {
        activity.downloadView.setVisibility(View.VISIBLE);
        activity.hideHintView();
        activity.startDownload();
    }
}
