package com.zalbevia.student.activity;

import com.zalbevia.network.BaseException;
import com.zalbevia.network.ResponseCallback;
import com.zalbevia.student.response.LoginResponse;

/**
 * Callback for the registration request. On success it closes the dialog and stores the returned
 * LoginResponse in the session manager, so the new account counts as logged in.
 */
class RegisterCallback implements ResponseCallback<LoginResponse> {

    final RegOrForgetPwdActivity activity;

    RegisterCallback(RegOrForgetPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(LoginResponse response) {
        activity.dismissLoadingDialog();
        activity.sessionManager.setLoginResponse(response);
        activity.showToast("注册成功");
        // The stored session must be in place before FirstLoginActivity opens.
        FirstLoginActivity.start(activity);
        // Finishing removes the registration screen, so Back from the first-login screen does not
        // return here.
        activity.finish();
    }

    @Override
    public void onFailure(BaseException error, Throwable tr) {
        activity.dismissLoadingDialog();
        activity.requestManager.handleAccountError(error, tr);
    }
}
