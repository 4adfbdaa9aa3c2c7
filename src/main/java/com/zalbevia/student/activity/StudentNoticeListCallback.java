/*
 * Handles a full reload of student notices for NoticeListActivity. It replaces the adapter rows
 * and the cached response, whose total count load-more checks, shows the empty state when none
 * came back, and ends the pull-to-refresh.
 */
package com.zalbevia.student.activity;

import com.zalbevia.network.BaseException;
import com.zalbevia.network.ResponseCallback;
import com.zalbevia.student.response.StudentNoticeListResponse;

class StudentNoticeListCallback implements ResponseCallback<StudentNoticeListResponse> {
    final NoticeListActivity activity;

    StudentNoticeListCallback(NoticeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(StudentNoticeListResponse response) {
        activity.hideLoadingView(activity.loadingView);
        // Clearing before adding means a refresh replaces the list rather than appending to it.
        activity.studentAdapter.clear();
        activity.studentNotices = response;

        if (response.studentNotices != null && response.studentNotices.size() > 0) {
            activity.studentAdapter.addAll(response.studentNotices);
            activity.studentAdapter.notifyDataSetChanged();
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

        // The full network-error view appears only when no earlier response exists; otherwise the
        // previous rows stay visible.
        if (activity.studentNotices == null) {
            activity.showNetworkError();
        }
    }
}
