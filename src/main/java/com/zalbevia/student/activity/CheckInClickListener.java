/*
 * Sends the check-in request when tapped, and CheckInCreditCallback reaches the activity back
 * through this listener.
 */
package com.zalbevia.student.activity;

import android.view.View;

class CheckInClickListener implements View.OnClickListener {
    final CheckInActivity activity;

    CheckInClickListener(CheckInActivity checkInActivity) {
        this.activity = checkInActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.requestManager.checkIn(new CheckInCreditCallback(this));
    }
}
