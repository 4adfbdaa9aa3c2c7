package com.zalbevia.student.activity;

import android.view.View;

import com.zalbevia.network.BaseException;
import com.zalbevia.network.ResponseCallback;
import com.zalbevia.student.response.HwInfoResponse;

class CompleteHwInfoCallback implements ResponseCallback<HwInfoResponse> {
    final CompleteActivity activity;

    CompleteHwInfoCallback(CompleteActivity completeActivity) {
        this.activity = completeActivity;
    }

    /**
     * Both homework objects reach the homework manager before downloadAll runs. CompleteDownloadCallback
     * hides the loading view and builds the screen.
     */
    @Override
    public void onSuccess(HwInfoResponse hwInfoResponse) {
        this.activity.homework = hwInfoResponse.homework;
        this.activity.studentHomework = hwInfoResponse.studentHomework;
        this.activity.homeworkManager.setHomework(this.activity.homework);
        this.activity.homeworkManager.setStudentHomework(this.activity.studentHomework);
        this.activity.homeworkManager.downloadAll(this.activity.requestManager, false, new CompleteDownloadCallback(this));
    }

    @Override
    public void onFailure(BaseException baseException, Throwable th) {
        // On failure the root view is made visible and the error reported.
        this.activity.dismissLoadingDialog();
        this.activity.rootView.setVisibility(View.VISIBLE);
        this.activity.requestManager.handleError(baseException, th);
    }
}
