/*
 * Handles the server reply to a birthday change started from MyProfileActivity. On success the
 * chosen birthday is written into the cached student info through the session manager, so later
 * reads of the session see it without a refetch. On either outcome the loading dialog is closed
 * and a toast is shown.
 */
package com.zalbevia.student.activity;

import com.zalbevia.network.BaseException;
import com.zalbevia.network.BaseResponse;
import com.zalbevia.network.ResponseCallback;
import com.zalbevia.student.response.StudentInfoResponse;

class BirthdayUpdateCallback implements ResponseCallback<BaseResponse> {
    final MyProfileActivity activity;
    final long birthday;

    BirthdayUpdateCallback(MyProfileActivity activity, long birthday) {
        this.activity = activity;
        this.birthday = birthday;
    }

    @Override
    public void onSuccess(BaseResponse response) {
        StudentInfoResponse info = activity.sessionManager.getStudentInfo();
        info.student.birthday = birthday;
        activity.sessionManager.saveStudentInfo(info);
        activity.dismissLoadingDialog();
        activity.showToast("修改成功");
    }

    @Override
    public void onFailure(BaseException e, Throwable t) {
        activity.requestManager.handleError(e, t);
        activity.dismissLoadingDialog();
        activity.showToast("修改失败");
    }
}
