/*
 * Handles the server's reply to a name change started by UpdateInfoNameClickListener.
 */
package com.zalbevia.student.activity;

import com.zalbevia.network.BaseException;
import com.zalbevia.network.BaseResponse;
import com.zalbevia.network.ResponseCallback;
import com.zalbevia.student.response.StudentInfoResponse;

class UpdateInfoNameCallback implements ResponseCallback<BaseResponse> {
    final UpdateInfoNameClickListener owner;
    final String newName;

    UpdateInfoNameCallback(UpdateInfoNameClickListener owner, String newName) {
        this.owner = owner;
        this.newName = newName;
    }

    @Override
    public void onSuccess(BaseResponse baseResponse) {
        // Writes the new name into the cached student info and saves it, so the local session
        // matches the server before the screen closes.
        StudentInfoResponse si = owner.activity.sessionManager.getStudentInfo();
        si.student.name = newName;
        owner.activity.sessionManager.saveStudentInfo(si);
        owner.activity.dismissLoadingDialog();
        owner.activity.showToast("\u4FEE\u6539\u6210\u529F");
        owner.activity.finish();
    }

    /**
     * On failure the error handler runs, the loading dialog closes and a toast is shown. The
     * screen stays open for another attempt.
     */
    @Override
    public void onFailure(BaseException baseException, Throwable throwable) {
        owner.activity.requestManager.handleError(baseException, throwable);
        owner.activity.dismissLoadingDialog();
        owner.activity.showToast("\u4FEE\u6539\u5931\u8D25");
    }

}
