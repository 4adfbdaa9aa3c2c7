/*
 * Retry tap for the check-in screen: it hides the hint view, then requests the check-in info
 * again.
 */
package com.zalbevia.student.activity;

import android.view.View;

class CheckInRefreshClickListener implements View.OnClickListener {
    final CheckInActivity activity;

    CheckInRefreshClickListener(CheckInActivity checkInActivity) {
        this.activity = checkInActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.hideHintView();
        this.activity.loadCheckinInfo();
    }
}
