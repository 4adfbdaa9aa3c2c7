/*
 * Completes a login request. Both outcomes close the loading dialog first; success stores the
 * response in the session, shows a toast and opens TabActivity, and failure shows the error.
 */
package com.zalbevia.student.activity;

import com.zalbevia.network.BaseException;
import com.zalbevia.network.ResponseCallback;
import com.zalbevia.student.response.LoginResponse;

class LoginResponseCallback implements ResponseCallback<LoginResponse> {

    final LoginActivity activity;

    LoginResponseCallback(LoginActivity a) {
        activity = a;
    }

    @Override
    public void onSuccess(LoginResponse response) {
        activity.dismissLoadingDialog();
        activity.sessionManager.setLoginResponse(response);
        activity.showToast("登录成功");
        TabActivity.start(activity);
        // Finishing removes the login screen from the back stack, so Back from the tabs does not
        // return to it.
        activity.finish();
    }

    @Override
    public void onFailure(BaseException exception, Throwable throwable) {
        activity.dismissLoadingDialog();
        activity.requestManager.showError(exception, throwable);
    }
}
