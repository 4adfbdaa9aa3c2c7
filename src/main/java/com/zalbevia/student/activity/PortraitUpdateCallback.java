/*
 * Handles the reply after a portrait change. The returned URL replaces the one in the cached
 * student info through the session manager, so screens reading the session see the new image. Both
 * outcomes close the loading dialog and show a toast, and failures also go through the request
 * manager's error handling.
 */
package com.zalbevia.student.activity;

import com.zalbevia.network.BaseException;
import com.zalbevia.network.ResponseCallback;
import com.zalbevia.student.response.PortraitUploadResponse;
import com.zalbevia.student.response.StudentInfoResponse;

class PortraitUpdateCallback implements ResponseCallback<PortraitUploadResponse> {
    final MyProfileActivity activity;

    PortraitUpdateCallback(MyProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(PortraitUploadResponse response) {
        StudentInfoResponse studentInfoResponse = activity.sessionManager.getStudentInfo();

        studentInfoResponse.student.portraitUrl = response.portraitUrl;

        activity.sessionManager.saveStudentInfo(studentInfoResponse);

        activity.dismissLoadingDialog();
        activity.showToast("修改成功");
    }

    @Override
    public void onFailure(BaseException e, Throwable t) {
        activity.requestManager.handleError(e, t);
        activity.dismissLoadingDialog();
        activity.showToast("上传头像失败");
    }
}
