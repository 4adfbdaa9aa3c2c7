/*
 * Handles the reply to sending homework to a teacher. Success closes the loading dialog, shows a
 * success toast and finishes the screen. Failure closes the dialog and passes the error to the
 * request manager.
 */
package com.zalbevia.student.activity;

import com.zalbevia.network.BaseException;
import com.zalbevia.network.BaseResponse;
import com.zalbevia.network.ResponseCallback;

class TeacherSendCallback implements ResponseCallback<BaseResponse> {
    final TeacherListActivity activity;

    TeacherSendCallback(TeacherListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(BaseResponse response) {
        activity.dismissLoadingDialog();
        activity.showToast("提交成功");
        activity.finish();
    }

    @Override
    public void onFailure(BaseException e, Throwable t) {
        activity.dismissLoadingDialog();
        activity.requestManager.handleError(e, t);
    }
}
