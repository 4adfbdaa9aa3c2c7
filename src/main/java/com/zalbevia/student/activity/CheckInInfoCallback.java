/*
 * Receives the week's check-in info for CheckInActivity. Success stores the response and its list,
 * shows the container and redraws. Failure falls back to the no-network retry only when nothing
 * was loaded before.
 */
package com.zalbevia.student.activity;

import android.view.View;

import com.zalbevia.network.BaseException;
import com.zalbevia.network.ResponseCallback;
import com.zalbevia.student.response.CheckinInfoResponse;

/**
 * Loads the check-in week. The stored list is what CheckInCreditCallback later
 * updates.
 */
class CheckInInfoCallback implements ResponseCallback<CheckinInfoResponse> {
    final CheckInActivity activity;

    CheckInInfoCallback(CheckInActivity checkInActivity) {
        this.activity = checkInActivity;
    }

    @Override
    public void onSuccess(CheckinInfoResponse checkinInfoResponse) {
        // A non-null checkinResponse is what a later failure tests to keep the loaded screen
        // instead of showing the retry view.
        this.activity.checkinResponse = checkinInfoResponse;
        this.activity.container.setVisibility(View.VISIBLE);
        this.activity.dismissLoadingDialog();
        this.activity.checkinInfos = checkinInfoResponse.checkinInfoList;
        this.activity.updateViews();
    }

    @Override
    public void onFailure(BaseException baseException, Throwable th) {
        this.activity.dismissLoadingDialog();
        this.activity.requestManager.handleError(baseException, th);
        if (this.activity.checkinResponse == null) {
            this.activity.retryOnNoNetwork();
        }
    }
}
