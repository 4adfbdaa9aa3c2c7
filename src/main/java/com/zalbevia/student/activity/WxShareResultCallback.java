/*
 * Finishes a share once share info arrives: it closes the loading dialog and shares the page with
 * the held api and bitmap.
 */
package com.zalbevia.student.activity;

import android.widget.Toast;

import com.zalbevia.util.ShareUtil;
import com.zalbevia.network.BaseException;
import com.zalbevia.network.ResultCallback;
import com.zalbevia.student.response.ShareInfoResponse;

class WxShareResultCallback implements ResultCallback<ShareInfoResponse> {
    final WxShareClickListener owner;
    WxShareResultCallback(WxShareClickListener owner_){
        owner = owner_;
    }
    @Override
    public void onSuccess(ShareInfoResponse shareInfoResponse) {
        owner.activity.dismissLoadingDialog();
        // Passes true where the timeline callback passes false; a false return from shareWebpage
        // shows a long toast instead.
        if (!ShareUtil.shareWebpage(owner.api, shareInfoResponse.url, true, owner.bitmap, shareInfoResponse.title, shareInfoResponse.desc))
            Toast.makeText(owner.activity, "你的手机暂不支持分享", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onError(BaseException e, Throwable throwable) {
        // The dialog closes before the error is handled, as on the success path.
        owner.activity.dismissLoadingDialog();
        owner.activity.requestManager.handleError(e,throwable);
    }

    @Override
    public void onProgress(float v) {

    }
}
