package com.zalbevia.student.callback;

/**
 * Outcome of a recording.
 */
public interface DubCallback {

    void onSuccess();

    void onFailure();
}
