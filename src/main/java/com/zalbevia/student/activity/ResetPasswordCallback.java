package com.zalbevia.student.activity;

import com.zalbevia.network.BaseException;
import com.zalbevia.network.BaseResponse;
import com.zalbevia.network.ResponseCallback;

/**
 * Callback for the password-reset request.
 */
class ResetPasswordCallback implements ResponseCallback<BaseResponse> {

    final RegOrForgetPwdActivity activity;

    ResetPasswordCallback(RegOrForgetPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(BaseResponse response) {
        activity.dismissLoadingDialog();
        // Setting the login response to null drops the stored session, so the user has to sign in
        // again with the new password.
        activity.sessionManager.setLoginResponse(null);
        activity.showToast("修改成功，请重新登录");
        LoginActivity.start(activity);
        // LoginActivity is started before this screen finishes, leaving login as the visible
        // screen.
        activity.finish();
    }

    @Override
    public void onFailure(BaseException error, Throwable tr) {
        activity.dismissLoadingDialog();
        // Failures keep the user here after the account error is handled.
        activity.requestManager.handleAccountError(error, tr);
    }
}
