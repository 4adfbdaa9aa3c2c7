/*
 * Handles the server's reply to an alias change started by UpdateInfoAliasClickListener.
 */
package com.zalbevia.student.activity;

import com.zalbevia.network.BaseException;
import com.zalbevia.network.BaseResponse;
import com.zalbevia.network.ResponseCallback;
import com.zalbevia.student.response.StudentInfoResponse;

class UpdateInfoAliasCallback implements ResponseCallback<BaseResponse> {
    final UpdateInfoAliasClickListener owner;
    final String newAlias;

    UpdateInfoAliasCallback(UpdateInfoAliasClickListener owner, String newAlias) {
        this.owner = owner;
        this.newAlias = newAlias;
    }

    @Override
    public void onSuccess(BaseResponse baseResponse) {
        // Writes the new alias into the cached student info and saves it, so the session matches
        // what the server accepted before the screen closes.
        StudentInfoResponse si = owner.activity.sessionManager.getStudentInfo();
        si.student.alias = newAlias;
        owner.activity.sessionManager.saveStudentInfo(si);
        owner.activity.dismissLoadingDialog();
        owner.activity.showToast("\u4FEE\u6539\u6210\u529F");
        owner.activity.finish();
    }

    /**
     * On failure the error handler runs, the loading dialog closes and a toast is shown. The
     * screen stays open so the user can retry.
     */
    @Override
    public void onFailure(BaseException baseException, Throwable throwable) {
        owner.activity.requestManager.handleError(baseException, throwable);
        owner.activity.dismissLoadingDialog();
        owner.activity.showToast("\u4FEE\u6539\u5931\u8D25");
    }
}
