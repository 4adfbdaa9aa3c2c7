/*
 * Turns each upload event into an UploadEventRunnable posted to uiHandler, so the app's callback
 * runs on that handler's thread; on success the bucket is taken from the manager's ticket.
 */
package com.zalbevia.student.manager;

import android.os.Handler;

import com.zalbevia.network.UploadCallback;
import com.zalbevia.student.response.AliyunOssResponse;

/**
 * Hears of one storage upload on the upload thread and passes each event to the app's callback on
 * the handler's thread. Success carries the stored object's key.
 */
class AliyunUploadCallback implements com.a.a.a.b.c.e {

    final AliyunOssManager manager;
    final Handler uiHandler;
    final String key;
    final UploadCallback<AliyunOssResponse> callback;

    AliyunUploadCallback(AliyunOssManager manager, Handler uiHandler, String key, UploadCallback<AliyunOssResponse> callback) {
        this.manager = manager;
        this.uiHandler = uiHandler;
        this.key = key;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String objectKey) {
        AliyunOssResponse response = new AliyunOssResponse();
        // Falls back to the key given at construction when the upload reports none.
        response.key = objectKey != null ? objectKey : key;
        // Read at completion time, so it is the bucket of whichever ticket the manager holds then.
        response.bucket = manager.ticket != null ? manager.ticket.bucket : null;
        uiHandler.post(new UploadEventRunnable(callback, response, 1f, null));
    }

    @Override
    public void onProgress(String objectKey, int byteCount, int totalSize) {
        // A zero total is skipped, which avoids an infinite or NaN fraction; e.g. 512 of 2048
        // bytes posts 0.25.
        if (totalSize > 0) {
            uiHandler.post(new UploadEventRunnable(callback, null, byteCount / (float) totalSize, null));
        }
    }

    @Override
    public void onFailure(String objectKey, com.a.a.a.b.c.f error) {
        // Failure posts no response and a zero fraction, carrying the error as the last argument.
        uiHandler.post(new UploadEventRunnable(callback, null, 0f, error));
    }
}
