/*
 * Receives the share info requested for one student homework and passes its url, title and desc to
 * ShareUtil.shareWebpage, with the target fixed by which listener's constructor built it. Both
 * outcomes first dismiss the loading dialog that the listener opened before the request.
 */
package com.zalbevia.student.activity;

import android.widget.Toast;

import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zalbevia.network.BaseException;
import com.zalbevia.network.ResponseCallback;
import com.zalbevia.student.response.ShareInfoResponse;
import com.zalbevia.util.ShareUtil;

/**
 * Shares the page the server named for this student homework: to the timeline for
 * ShareClickListener, to a chat for ShareFriendsListener. The credit follows on ShareSuccessEvent.
 */
class ShareRequestCallback implements ResponseCallback<ShareInfoResponse> {
    final CompleteActivity activity;
    /**
     * True sends to a single chat and false to the timeline; it is passed straight through as the
     * toSession argument of shareWebpage.
     */
    final boolean toSession;

    ShareRequestCallback(ShareClickListener owner) {
        this.activity = owner.activity;
        this.toSession = false;
    }

    ShareRequestCallback(ShareFriendsListener owner) {
        this.activity = owner.activity;
        this.toSession = true;
    }

    @Override
    public void onSuccess(ShareInfoResponse response) {
        activity.dismissLoadingDialog();
        // A new API object is created for each response; a false return from shareWebpage is taken
        // to mean the device cannot share, and is shown as a long toast.
        if (!ShareUtil.shareWebpage(WXAPIFactory.createWXAPI(activity, null), response.url, toSession, null,
                response.title, response.desc)) {
            Toast.makeText(activity, "你的手机暂不支持分享", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onFailure(BaseException e, Throwable t) {
        activity.dismissLoadingDialog();
        activity.requestManager.handleError(e, t);
    }
}
