package com.zalbevia.student.activity;

import android.view.View;

/**
 * Like ShareClickListener, but the page goes to a chat instead of the timeline.
 */
class ShareFriendsListener implements View.OnClickListener {
    final CompleteActivity activity;

    ShareFriendsListener(CompleteActivity completeActivity) {
        this.activity = completeActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.showLoadingDialog(null);
        this.activity.requestManager.shareHomework(this.activity.studentHomeworkId, new ShareRequestCallback(this));
    }
}
