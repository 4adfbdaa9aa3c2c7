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
     * Shows the list, stores the response, fills and reveals the header, lists the classes, then ends the pull refresh.
     */
    @Override
    public void onSuccess(NoticeHomeResponse result) {
        fragment.hideLoading(fragment.loadingView);
        // A refetch after a failure takes the hint away and shows the list again.
        fragment.hideView(fragment.noticeHintView);
        fragment.listView.setVisibility(View.VISIBLE);

        fragment.homeResponse = result;
        fragment.updateHeader();
        fragment.headerView.setVisibility(View.VISIBLE);
        fragment.adapter.clear();
        if (result.classList != null) {
            fragment.adapter.addAll(result.classList);
        }
        fragment.listView.refreshComplete();
    }

    @Override
    public void onFailure(BaseException e, Throwable t) {
        fragment.hideLoading(fragment.loadingView);
        fragment.listView.refreshFailed();
        fragment.requestManager.handleError(e, t);
        // An earlier response stays on screen. Only when nothing was ever loaded does the
        // no-network hint appear.
        if (fragment.homeResponse == null) fragment.showNoNetwork();
    }
}
