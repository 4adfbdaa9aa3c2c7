/*
 * Acts in two steps. As the network callback, it stores the work's info, loads it into the
 * HomeworkManager singleton and starts downloading its files. As that manager's load callback, it
 * then either reports the failure or opens the work. The response field carries the info from the
 * first step to the second, and the loading dialog stays up until onFailure or onFinished.
 */
package com.zalbevia.student.activity;

import com.zalbevia.network.BaseException;
import com.zalbevia.network.ResponseCallback;
import com.zalbevia.student.manager.HomeworkManager;
import com.zalbevia.student.response.HwInfoResponse;

import java.util.List;

/**
 * Loads a work into the homework manager and downloads it, then opens it as the cover's 查看作品
 * does (HwStartClickListener.open).
 */
class MyWorksOpenCallback implements ResponseCallback<HwInfoResponse>, HomeworkManager.LoadCallback {
    final MyWorksActivity activity;
    /**
     * Set in onSuccess and read in onFinished; it is null until the info arrives.
     */
    HwInfoResponse response;

    MyWorksOpenCallback(MyWorksActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(HwInfoResponse result) {
        response = result;
        HomeworkManager homeworkManager = HomeworkManager.getInstance(activity);
        homeworkManager.loadResponse(result);
        // This object is passed as the load callback, so the outcome of the downloads comes back
        // to onFinished below.
        homeworkManager.downloadAll(activity.requestManager, false, this);
    }

    @Override
    public void onFailure(BaseException error, Throwable tr) {
        activity.dismissLoadingDialog();
        activity.requestManager.handleError(error, tr);
    }

    @Override
    public void onProgress(float rate) {
    }

    @Override
    public void onFinished(boolean succeed, List<BaseException> errors) {
        activity.dismissLoadingDialog();
        if (!succeed) {
            // Only the first error, if any, goes to the error handler; the toast shows in every
            // failed case.
            if (errors != null && errors.size() > 0) {
                activity.requestManager.handleError(errors.get(0), null);
            }
            activity.showToast("文件下载失败");
            return;
        }
        HwStartClickListener.open(activity, HomeworkManager.getInstance(activity), response.studentHomework, response.homework);
    }
}
