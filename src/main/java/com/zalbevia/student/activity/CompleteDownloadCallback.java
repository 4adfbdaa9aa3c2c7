/*
 * Ends the completion screen's load once the homework files are downloaded. Success builds and
 * refreshes the views. Failure reports the first error, toasts a download failure and shows the
 * no-network view. Progress is ignored.
 */
package com.zalbevia.student.activity;

import com.zalbevia.network.BaseException;
import com.zalbevia.student.manager.HomeworkManager;

import java.util.List;

class CompleteDownloadCallback implements HomeworkManager.LoadCallback {
    final CompleteHwInfoCallback callback;

    CompleteDownloadCallback(CompleteHwInfoCallback completeHwInfoCallback) {
        this.callback = completeHwInfoCallback;
    }

    @Override
    public void onFinished(boolean success, List<BaseException> errors) {
        this.callback.activity.hideLoadingView(this.callback.activity.loadingView);
        if (success) {
            this.callback.activity.initViews();
            this.callback.activity.refreshUi();
            return;
        }
        // Only the first error goes to handleError, with no throwable. A null or empty list skips
        // the report but still toasts.
        if (errors != null && errors.size() > 0) {
            this.callback.activity.requestManager.handleError(errors.get(0), null);
        }
        this.callback.activity.showToast("下载失败");
        this.callback.activity.showNoNetwork();
    }

    @Override
    public void onProgress(float f) {
    }
}
