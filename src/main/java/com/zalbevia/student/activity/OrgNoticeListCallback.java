/*
 * Handles a full-list response for organisation notices. It replaces both the adapter rows and the
 * cached response, whose total count load-more later compares against the adapter size. It shows
 * the empty state when no notices came back, and always ends the pull-to-refresh.
 */
package com.zalbevia.student.activity;

import com.zalbevia.network.BaseException;
import com.zalbevia.network.ResponseCallback;
import com.zalbevia.student.response.OrgNoticeListResponse;

class OrgNoticeListCallback implements ResponseCallback<OrgNoticeListResponse> {
    final NoticeListActivity activity;

    OrgNoticeListCallback(NoticeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(OrgNoticeListResponse response) {
        activity.hideLoadingView(activity.loadingView);
        activity.orgNotices = response;
        // Clearing before adding makes a refresh replace the rows rather than append to them.
        activity.orgAdapter.clear();

        if (response.organizationAnnouncements != null && response.organizationAnnouncements.size() > 0) {
            activity.orgAdapter.addAll(response.organizationAnnouncements);
            activity.orgAdapter.notifyDataSetChanged();
        } else {
            activity.showEmptyState();
        }

        activity.listView.refreshComplete();
    }

    @Override
    public void onFailure(BaseException e, Throwable t) {
        activity.hideLoadingView(activity.loadingView);
        activity.requestManager.handleError(e, t);
        activity.listView.refreshFailed();

        // The full network-error view appears only when no response was ever loaded; after an
        // earlier success, the old rows stay visible.
        if (activity.orgNotices == null) {
            activity.showNetworkError();
        }
    }
}
