package com.zalbevia.network;

/**
 * Result of one API call, delivered on the main thread. On failure e is the server's error
 * (null for a transport failure) and t the cause (null for a server error).
 */
public interface ResponseCallback<T extends BaseResponse> {

    void onSuccess(T response);

    void onFailure(BaseException e, Throwable t);
}
