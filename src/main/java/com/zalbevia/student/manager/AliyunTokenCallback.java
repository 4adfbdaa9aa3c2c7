package com.zalbevia.student.manager;

import com.zalbevia.network.BaseException;
import com.zalbevia.network.ResponseCallback;
import com.zalbevia.network.UploadCallback;
import com.zalbevia.student.response.AliyunOssResponse;

/**
 * The storage ticket for one file: keeps it for signing and starts the upload to the bucket and
 * key it names (on the main thread, where the answer arrives).
 */
class AliyunTokenCallback implements ResponseCallback<AliyunOssResponse> {

    final AliyunOssManager manager;
    final String localPath;
    final UploadCallback<AliyunOssResponse> callback;

    AliyunTokenCallback(AliyunOssManager manager, String localPath, UploadCallback<AliyunOssResponse> callback) {
        this.manager = manager;
        this.localPath = localPath;
        this.callback = callback;
    }

    @Override
    public void onSuccess(AliyunOssResponse response) {
        manager.ticket = response;
        manager.uploadFile(localPath, response.key, response.bucket, callback);
    }

    @Override
    public void onFailure(BaseException e, Throwable t) {
        callback.onFailure(e, t);
    }
}
