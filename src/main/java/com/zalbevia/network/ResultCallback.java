package com.zalbevia.network;

/**
 * Like ResponseCallback, with progress and an onError failure method.
 */
public interface ResultCallback<T> {

    void onSuccess(T result);

    void onError(BaseException e, Throwable t);

    void onProgress(float progress);
}
