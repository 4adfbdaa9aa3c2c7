/*
 * Appends the next page of student notices and closes the load-more footer. studentNotices is not
 * replaced, so its total from the full reload stays the bound that NoticeListLoadMoreListener
 * checks against the adapter count.
 */
package com.zalbevia.student.activity;

import com.zalbevia.network.BaseException;
import com.zalbevia.network.ResponseCallback;
import com.zalbevia.student.response.StudentNoticeListResponse;

class StudentNoticeLoadMoreCallback implements ResponseCallback<StudentNoticeListResponse> {

    final NoticeListActivity activity;

    StudentNoticeLoadMoreCallback(NoticeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(StudentNoticeListResponse response) {
        activity.studentAdapter.addAll(response.studentNotices);
        activity.studentAdapter.notifyDataSetChanged();
        activity.listView.loadMoreComplete();
    }

    @Override
    public void onFailure(BaseException e, Throwable t) {
        activity.requestManager.handleError(e, t);
        // A failed page leaves the existing rows untouched; only the footer shows the failure.
        activity.listView.loadMoreFailed();
    }
}
