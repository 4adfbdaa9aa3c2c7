/*
 * Handles the first page of finished homework. Success hides the loading and hint views, stores
 * the response, replaces the adapter's rows and ends the pull refresh. Failure hides the loading
 * view, reports the error and marks the refresh failed.
 */
package com.zalbevia.student.activity;

import android.view.View;

import com.zalbevia.network.BaseException;
import com.zalbevia.network.ResponseCallback;
import com.zalbevia.student.response.StudentHwResponse;

/**
 * First page of the finished list: replaces the rows shown.
 */
class FinishedLoadCallback implements ResponseCallback<StudentHwResponse> {
    final StudentHwListActivity activity;

    FinishedLoadCallback(StudentHwListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(StudentHwResponse response) {
        activity.hideLoadingView(activity.finishedLoadingView);
        activity.finishedHintView.setVisibility(View.GONE);
        // Kept for FinishedMoreListener, which compares its totalCount with the adapter count.
        activity.finishedResponse = response;
        activity.finishedAdapter.clear();
        if (response.studentHomeworks != null) {
            activity.finishedAdapter.addAll(response.studentHomeworks);
        }
        activity.finishedAdapter.notifyDataSetChanged();
        // A fresh first page turns loading more back on after FinishedMoreListener may have set
        // no-more.
        activity.finishedList.setNoMore(false);
        activity.finishedList.refreshComplete();
    }

    @Override
    public void onFailure(BaseException e, Throwable t) {
        activity.hideLoadingView(activity.finishedLoadingView);
        activity.requestManager.handleError(e, t);
        activity.finishedList.refreshFailed();
        // The no-network hint appears only when nothing has loaded yet; earlier rows stay.
        if (activity.finishedResponse == null) {
            activity.showError(2);
        }
    }
}
