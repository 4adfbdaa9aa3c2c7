/*
 * Handles the reply to a portrait upload. It copies the returned portrait URL into the student
 * info held by the session manager and saves it back, so later session reads use the new image.
 * Success and failure both dismiss the loading dialog before their toast, and failures are passed
 * to the request manager.
 */
package com.zalbevia.student.activity;

import com.zalbevia.network.BaseException;
import com.zalbevia.network.ResponseCallback;
import com.zalbevia.student.response.PortraitUploadResponse;
import com.zalbevia.student.response.StudentInfoResponse;

class PortraitUploadCallback implements ResponseCallback<PortraitUploadResponse> {
    final MyProfileActivity activity;

    PortraitUploadCallback(MyProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(PortraitUploadResponse response) {
        StudentInfoResponse studentInfoResponse = activity.sessionManager.getStudentInfo();

        studentInfoResponse.student.portraitUrl = response.portraitUrl;

        activity.sessionManager.saveStudentInfo(studentInfoResponse);

        activity.dismissLoadingDialog();
        activity.showToast("上传成功");
    }

    @Override
    public void onFailure(BaseException e, Throwable t) {
        activity.requestManager.handleError(e, t);
        activity.dismissLoadingDialog();
        activity.showToast("上传头像失败");
    }
}
