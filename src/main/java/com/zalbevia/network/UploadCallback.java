package com.zalbevia.network;

/**
 * Progress and result of a file upload; progress runs from 0 to 1.
 */
public interface UploadCallback<T> {

    void onSuccess(T result);

    void onProgress(float progress);

    void onFailure(BaseException e, Throwable t);
}
