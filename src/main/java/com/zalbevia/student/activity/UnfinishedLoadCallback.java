/*
 * Handles the result of loading the unfinished list from its first page, as on first load, retry
 * or pull-to-refresh. Success hides the loading and hint views, keeps the response for paging and
 * puts its rows into the adapter. Failure reports the error and ends the refresh.
 */
package com.zalbevia.student.activity;

import android.view.View;

import com.zalbevia.network.BaseException;
import com.zalbevia.network.ResponseCallback;
import com.zalbevia.student.response.StudentHwResponse;

/**
 * First page of the unfinished list: replaces the rows shown.
 */
class UnfinishedLoadCallback implements ResponseCallback<StudentHwResponse> {
    final StudentHwListActivity activity;

    UnfinishedLoadCallback(StudentHwListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(StudentHwResponse response) {
        activity.hideLoadingView(activity.unfinishedLoadingView);
        activity.unfinishedHintView.setVisibility(View.GONE);
        // UnfinishedMoreListener compares this response's totalCount with the row count, and a
        // non-null value shows that some page has loaded.
        activity.unfinishedResponse = response;
        activity.unfinishedAdapter.clear();
        if (response.studentHomeworks != null) {
            activity.unfinishedAdapter.addAll(response.studentHomeworks);
        }
        activity.unfinishedAdapter.notifyDataSetChanged();
        // A fresh first page may have more behind it, so an earlier no-more state is cleared.
        activity.unfinishedList.setNoMore(false);
        activity.unfinishedList.refreshComplete();
    }

    @Override
    public void onFailure(BaseException e, Throwable t) {
        activity.hideLoadingView(activity.unfinishedLoadingView);
        activity.requestManager.handleError(e, t);
        activity.unfinishedList.refreshFailed();
        // The no-network hint appears only when nothing has loaded yet; earlier rows stay.
        if (activity.unfinishedResponse == null) {
            activity.showError(1);
        }
    }
}
