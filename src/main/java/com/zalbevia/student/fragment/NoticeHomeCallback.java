package com.zalbevia.student.fragment;

import android.view.View;

import com.zalbevia.network.BaseException;
import com.zalbevia.network.ResponseCallback;
import com.zalbevia.student.response.NoticeHomeResponse;

class NoticeHomeCallback
        implements ResponseCallback<NoticeHomeResponse> {
    final NoticeFragment fragment;

    NoticeHomeCallback(NoticeFragment frag) {
        fragment = frag;
    }

    /**
     * Stores the response, fills and reveals the header, then ends the pull refresh.
     */
    @Override
    public void onSuccess(NoticeHomeResponse result) {
        fragment.hideLoading(fragment.loadingView);

        fragment.homeResponse = result;
        fragment.updateHeader();
        fragment.headerView.setVisibility(View.VISIBLE);
        fragment.listView.refreshComplete();
    }

    @Override
    public void onFailure(BaseException e, Throwable t) {
        fragment.hideLoading(fragment.loadingView);
        fragment.listView.refreshFailed();
        fragment.dataManager.handleError(e, t);
        // An earlier response stays on screen. Only when nothing was ever loaded does the
        // no-network hint appear.
        if (fragment.homeResponse == null) fragment.showNoNetwork();
    }
}
