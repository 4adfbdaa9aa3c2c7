/*
 * Forwards clicks on the cover screen's retry button to retryDownload, adding no checks or state
 * of its own.
 */
package com.zalbevia.student.activity;

import android.view.View;

class CoverRetryClickListener implements View.OnClickListener{
    final StudentHwCoverActivity activity;
    CoverRetryClickListener(StudentHwCoverActivity activity_){
        activity = activity_;
    }
    @Override
    public void onClick(View v) {
        activity.retryDownload();
    }
}
