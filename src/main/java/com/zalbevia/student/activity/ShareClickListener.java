/*
 * Shows a loading dialog, then asks for the finished student homework to be shared by its id;
 * ShareRequestCallback handles the reply.
 */
package com.zalbevia.student.activity;

import android.view.View;

class ShareClickListener implements View.OnClickListener {
    final CompleteActivity activity;

    ShareClickListener(CompleteActivity completeActivity) {
        this.activity = completeActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.showLoadingDialog(null);
        this.activity.requestManager.shareHomework(this.activity.studentHomeworkId, new ShareRequestCallback(this));
    }
}
