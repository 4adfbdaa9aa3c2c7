/*
 * Callback for the password-reset send-SMS request, owned by RegOrForgetPwdActivity. Both outcomes
 * close the loading dialog first.
 */
package com.zalbevia.student.activity;

import com.zalbevia.network.BaseException;
import com.zalbevia.network.BaseResponse;
import com.zalbevia.network.ResponseCallback;

/**
 * Handles the send-SMS-code request of a password reset; RegisterSmsSendCallback handles registration.
 */
class PasswordSmsSendCallback implements ResponseCallback<BaseResponse> {

    final RegOrForgetPwdActivity activity;

    PasswordSmsSendCallback(RegOrForgetPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(BaseResponse response) {
        activity.dismissLoadingDialog();
        activity.showToast("短信发送成功，请注意查收");
        // Page 1 is the pager's second page, where the received code is typed in.
        activity.viewPager.setCurrentItem(1, true);
        // Wall-clock milliseconds of the last successful send, stored on the activity for later
        // checks.
        activity.lastSendTime = System.currentTimeMillis();
    }

    @Override
    public void onFailure(BaseException error, Throwable tr) {
        activity.dismissLoadingDialog();
        // Account-specific error handling is delegated to the request manager.
        activity.requestManager.handleAccountError(error, tr);
    }
}
