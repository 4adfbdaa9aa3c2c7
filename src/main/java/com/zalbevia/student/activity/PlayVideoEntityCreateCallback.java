/*
 * Handles creation of a new exercise record before its first submit. The server-assigned id is
 * stored on the homework, so later submit clicks skip creation, and submission then proceeds at
 * once. On failure the error is only passed to the request manager.
 */
package com.zalbevia.student.activity;

import com.zalbevia.network.BaseException;
import com.zalbevia.network.ResponseCallback;
import com.zalbevia.student.response.EntityCreateResponse;

class PlayVideoEntityCreateCallback implements ResponseCallback<EntityCreateResponse> {

    final PlayVideoActivity activity;

    PlayVideoEntityCreateCallback(PlayVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(EntityCreateResponse response) {
        activity.homework.id = response.id;
        activity.submitHomework();
    }

    @Override
    public void onFailure(BaseException e, Throwable t) {
        activity.requestManager.handleError(e, t);
    }
}
