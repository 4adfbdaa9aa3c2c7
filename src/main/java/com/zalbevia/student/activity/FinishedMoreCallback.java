/*
 * Handles a further page of finished homework. Success appends its rows and ends load-more.
 * Failure reports the error and marks load-more failed, leaving the shown rows and the stored
 * first response as they were.
 */
package com.zalbevia.student.activity;

import com.zalbevia.network.BaseException;
import com.zalbevia.network.ResponseCallback;
import com.zalbevia.student.response.StudentHwResponse;

/**
 * A further page of the finished list: appended to the rows shown.
 */
class FinishedMoreCallback implements ResponseCallback<StudentHwResponse> {
    final StudentHwListActivity activity;

    FinishedMoreCallback(StudentHwListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(StudentHwResponse response) {
        // A null list adds nothing, yet load-more still completes.
        if (response.studentHomeworks != null) {
            activity.finishedAdapter.addAll(response.studentHomeworks);
        }
        activity.finishedAdapter.notifyDataSetChanged();
        activity.finishedList.loadMoreComplete();
    }

    @Override
    public void onFailure(BaseException e, Throwable t) {
        activity.requestManager.handleError(e, t);
        activity.finishedList.loadMoreFailed();
    }
}
