/*
 * Receives the exercises request that MyWorksActivity starts. It closes the loading dialog on
 * either outcome and adds the returned works to the list's adapter on success.
 */
package com.zalbevia.student.activity;

import com.zalbevia.network.BaseException;
import com.zalbevia.network.ResponseCallback;
import com.zalbevia.student.response.StudentHwResponse;

/**
 * Fills the works list once the student's exercises are loaded.
 */
class MyWorksLoadCallback implements ResponseCallback<StudentHwResponse> {
    final MyWorksActivity activity;

    MyWorksLoadCallback(MyWorksActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(StudentHwResponse response) {
        activity.dismissLoadingDialog();
        // A null list adds nothing, so the screen shows an empty list, but the dialog above is
        // still closed.
        if (response.studentHomeworks != null) {
            activity.adapter.addAll(response.studentHomeworks);
        }
    }

    @Override
    public void onFailure(BaseException e, Throwable t) {
        activity.dismissLoadingDialog();
        // Failures go to the request manager's shared handler, and the list keeps whatever rows it
        // already held.
        activity.requestManager.handleError(e, t);
    }
}
