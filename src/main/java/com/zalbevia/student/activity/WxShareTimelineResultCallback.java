/*
 * Finishes a timeline share: on success it closes the dialog and shares the page from the
 * response's url, title and description.
 */
package com.zalbevia.student.activity;

import android.widget.Toast;

import com.zalbevia.util.ShareUtil;
import com.zalbevia.network.BaseException;
import com.zalbevia.network.ResultCallback;
import com.zalbevia.student.response.ShareInfoResponse;

class WxShareTimelineResultCallback implements ResultCallback<ShareInfoResponse> {
    final WxShareTimelineClickListener owner;
    WxShareTimelineResultCallback(WxShareTimelineClickListener owner_){
        owner = owner_;
    }
    @Override
    public void onSuccess(ShareInfoResponse shareInfoResponse) {
        owner.activity.dismissLoadingDialog();
        // Passes false where WxShareResultCallback passes true; when shareWebpage returns false a
        // long toast reports that sharing is not supported.
        if (!ShareUtil.shareWebpage(owner.api, shareInfoResponse.url, false, owner.bitmap, shareInfoResponse.title, shareInfoResponse.desc))
            Toast.makeText(owner.activity, "你的手机暂不支持分享", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onError(BaseException e, Throwable throwable) {
        // Errors close the dialog first, then go to the request manager with both the exception
        // and the throwable.
        owner.activity.dismissLoadingDialog();
        owner.activity.requestManager.handleError(e,throwable);
    }

    @Override
    public void onProgress(float v) {

    }
}
