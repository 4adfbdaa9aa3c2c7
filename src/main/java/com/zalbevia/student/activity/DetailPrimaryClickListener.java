/*
 * Forwards the detail screen's primary button to completeHomework, which does the work; the
 * clicked view is ignored.
 */
package com.zalbevia.student.activity;

import android.view.View;

class DetailPrimaryClickListener implements View.OnClickListener{
    final StudentHwDetailActivity activity;
    DetailPrimaryClickListener(StudentHwDetailActivity activity_){
        activity=activity_;
    }
    @Override
    public void onClick(View v) {
        activity.completeHomework();
    }
}
