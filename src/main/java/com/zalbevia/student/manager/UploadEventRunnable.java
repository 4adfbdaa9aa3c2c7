package com.zalbevia.student.manager;

import com.zalbevia.network.UploadCallback;
import com.zalbevia.student.response.AliyunOssResponse;

/**
 * One storage upload event, delivered to the app's callback: success when a result is given,
 * failure when an error is, progress otherwise.
 */
class UploadEventRunnable implements Runnable {

    final UploadCallback<AliyunOssResponse> callback;
    final AliyunOssResponse result;
    final float progress;
    final Throwable error;

    UploadEventRunnable(UploadCallback<AliyunOssResponse> callback, AliyunOssResponse result, float progress, Throwable error) {
        this.callback = callback;
        this.result = result;
        this.progress = progress;
        this.error = error;
    }

    @Override
    public void run() {
        if (result != null) {
            callback.onSuccess(result);
        } else if (error != null) {
            callback.onFailure(null, error);
        } else {
            callback.onProgress(progress);
        }
    }
}
