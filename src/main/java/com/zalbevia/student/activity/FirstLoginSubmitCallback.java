package com.zalbevia.student.activity;

import com.zalbevia.network.BaseException;
import com.zalbevia.network.BaseResponse;
import com.zalbevia.network.ResponseCallback;

/**
 * The first-login profile was sent: on to the tabs. On failure the screen stays for a retry.
 */
class FirstLoginSubmitCallback implements ResponseCallback<BaseResponse> {

    final FirstLoginActivity activity;

    FirstLoginSubmitCallback(FirstLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(BaseResponse response) {
        activity.dismissLoadingDialog();
        activity.enterApp();
    }

    @Override
    public void onFailure(BaseException e, Throwable t) {
        activity.dismissLoadingDialog();
        activity.requestManager.handleError(e, t);
    }
}
