/*
 * Handles the reply to a portrait upload on the first-login screen. On success it loads the
 * returned portrait URL into the activity's portrait view. On failure it hands the error to the
 * activity's request manager. Both paths dismiss the loading dialog last.
 */
package com.zalbevia.student.activity;

import com.zalbevia.network.BaseException;
import com.zalbevia.network.ResponseCallback;
import com.zalbevia.student.manager.ImageLoader;
import com.zalbevia.student.response.PortraitUploadResponse;

class FirstLoginPortraitUploadCallback implements ResponseCallback<PortraitUploadResponse> {
    final FirstLoginActivity activity;


    FirstLoginPortraitUploadCallback(FirstLoginActivity firstLoginActivity) {
        this.activity = firstLoginActivity;
    }

    @Override
    public void onSuccess(PortraitUploadResponse portraitUploadResponse) {
        ImageLoader.getInstance().displayImage(portraitUploadResponse.portraitUrl, activity.portraitView);
        activity.dismissLoadingDialog();
    }

    @Override
    public void onFailure(BaseException baseException, Throwable e) {
        activity.requestManager.handleError(baseException, e);
        activity.dismissLoadingDialog();
    }
}
