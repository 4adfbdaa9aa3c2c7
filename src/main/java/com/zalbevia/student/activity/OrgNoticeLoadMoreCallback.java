/*
 * Appends a further page of organisation notices and closes the load-more footer. The cached
 * response is not replaced, so the total from the full-list response remains the bound that
 * NoticeListLoadMoreListener checks against the growing adapter count.
 */
package com.zalbevia.student.activity;

import com.zalbevia.network.BaseException;
import com.zalbevia.network.ResponseCallback;
import com.zalbevia.student.response.OrgNoticeListResponse;

class OrgNoticeLoadMoreCallback implements ResponseCallback<OrgNoticeListResponse> {

    final NoticeListActivity activity;

    OrgNoticeLoadMoreCallback(NoticeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(OrgNoticeListResponse response) {
        activity.orgAdapter.addAll(response.organizationAnnouncements);
        activity.orgAdapter.notifyDataSetChanged();
        activity.listView.loadMoreComplete();
    }

    @Override
    public void onFailure(BaseException e, Throwable t) {
        activity.requestManager.handleError(e, t);
        // A failed page leaves the existing rows as they were; only the footer reports the
        // failure.
        activity.listView.loadMoreFailed();
    }
}
