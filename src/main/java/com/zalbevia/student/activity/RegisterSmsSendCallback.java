/*
 * Handles the reply to an SMS code request. On success it closes the dialog, moves to the second
 * page and records the send time. On failure it closes the dialog and passes the error to the
 * request manager.
 */
package com.zalbevia.student.activity;

import com.zalbevia.network.BaseException;
import com.zalbevia.network.BaseResponse;
import com.zalbevia.network.ResponseCallback;

class RegisterSmsSendCallback implements ResponseCallback<BaseResponse> {
    final RegOrForgetPwdActivity activity;

    RegisterSmsSendCallback(RegOrForgetPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(BaseResponse response) {
        activity.dismissLoadingDialog();
        activity.showToast("短信发送成功，请注意查收");
        activity.viewPager.setCurrentItem(1, true);
        // A non-null send time is what the countdown timer task checks before posting ticks.
        activity.lastSendTime = System.currentTimeMillis();
    }

    @Override
    public void onFailure(BaseException e, Throwable t) {
        activity.dismissLoadingDialog();
        activity.requestManager.reportError(e, t);
    }
}
