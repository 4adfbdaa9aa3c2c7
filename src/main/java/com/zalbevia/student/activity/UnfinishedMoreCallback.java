/*
 * Handles the reply to a load-more request on the unfinished list. Success adds the page's rows to
 * the adapter, and either way the list is told how the load ended.
 */
package com.zalbevia.student.activity;

import com.zalbevia.network.BaseException;
import com.zalbevia.network.ResponseCallback;
import com.zalbevia.student.response.StudentHwResponse;

/**
 * A further page of the unfinished list: appended to the rows shown.
 */
class UnfinishedMoreCallback implements ResponseCallback<StudentHwResponse> {
    final StudentHwListActivity activity;

    UnfinishedMoreCallback(StudentHwListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(StudentHwResponse response) {
        // unfinishedResponse is not replaced here, so the totalCount checked later stays the first
        // page's.
        if (response.studentHomeworks != null) {
            activity.unfinishedAdapter.addAll(response.studentHomeworks);
        }
        activity.unfinishedAdapter.notifyDataSetChanged();
        activity.unfinishedList.loadMoreComplete();
    }

    @Override
    public void onFailure(BaseException e, Throwable t) {
        // The rows and unfinishedResponse stay as they were.
        activity.requestManager.handleError(e, t);
        activity.unfinishedList.loadMoreFailed();
    }
}
