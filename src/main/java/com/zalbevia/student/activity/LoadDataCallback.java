package com.zalbevia.student.activity;

import com.zalbevia.network.BaseException;
import com.zalbevia.network.ResponseCallback;
import com.zalbevia.student.response.StudentInfoResponse;

/**
 * Stores the base data (the student's info) that loadData fetched; closes the loading dialog either way.
 */
class LoadDataCallback implements ResponseCallback<StudentInfoResponse> {

    final BaseActivity activity;
    // Handed on by loadData; the stored info is replaced whole in either case.
    final boolean resetData;

    LoadDataCallback(BaseActivity activity, boolean resetData) {
        this.activity = activity;
        this.resetData = resetData;
    }

    @Override
    public void onSuccess(StudentInfoResponse response) {
        activity.dismissLoadingDialog();
        activity.sessionManager.saveStudentInfo(response);
    }

    @Override
    public void onFailure(BaseException e, Throwable t) {
        activity.dismissLoadingDialog();
        activity.requestManager.handleError(e, t);
    }
}
