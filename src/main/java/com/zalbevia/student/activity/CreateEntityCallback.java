/*
 * Finishes creating a locally made student homework. The returned id replaces the 0 on the
 * manager's student homework, and then the answer upload begins. A failure only reports the error
 * and starts no upload.
 */
package com.zalbevia.student.activity;

import com.zalbevia.network.BaseException;
import com.zalbevia.network.ResponseCallback;
import com.zalbevia.student.response.EntityCreateResponse;

class CreateEntityCallback implements ResponseCallback<EntityCreateResponse> {
    final ClickReadActivity activity;

    CreateEntityCallback(ClickReadActivity clickReadActivity) {
        this.activity = clickReadActivity;
    }

    @Override
    public void onSuccess(EntityCreateResponse entityCreateResponse) {
        this.activity.manager.getStudentHomework().id = entityCreateResponse.id;
        this.activity.startUpload();
    }

    @Override
    public void onFailure(BaseException baseException, Throwable th) {
        this.activity.requestManager.handleError(baseException, th);
    }
}
