package com.zalbevia.student.activity;

import com.zalbevia.network.BaseException;
import com.zalbevia.network.ResponseCallback;
import com.zalbevia.student.response.HwInfoResponse;

/**
 * Callback for the homework-info request made when a list item is picked. It loads the response
 * into the manager, closes the dialog and refreshes the views.
 */
class StudentHwItemCallback implements ResponseCallback<HwInfoResponse> {

    final StudentHwItemClickListener outer;

    StudentHwItemCallback(StudentHwItemClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void onSuccess(final HwInfoResponse result) {
        outer.activity.homeworkManager.loadResponse(result);
        outer.activity.dismissLoadingDialog();
        outer.activity.refreshViews();
        // Progress is reset to 0 before the download starts reporting.
        outer.activity.updateProgress(0.0F);
        // HomeworkOpenListener gets this callback and the response, for use when downloadAll
        // finishes.
        outer.activity.homeworkManager.downloadAll(outer.activity.requestManager, false, new HomeworkOpenListener(this, result));
    }

    @Override
    public void onFailure(BaseException error, Throwable tr) {
        outer.activity.dismissLoadingDialog();
        // Failures only dismiss the dialog and report the error.
        outer.activity.requestManager.handleError(error, tr);
    }
}
