/*
 * Handles the reply to creating the student's homework record. On success the new id is stored on
 * the student homework before the activity starts its upload. On failure the error goes to the
 * request manager and no upload starts.
 */
package com.zalbevia.student.activity;

import com.zalbevia.network.BaseException;
import com.zalbevia.network.ResponseCallback;
import com.zalbevia.student.response.EntityCreateResponse;

class HwContentEntityCreateCallback implements ResponseCallback<EntityCreateResponse> {
    final HwContentActivity activity;


    HwContentEntityCreateCallback(HwContentActivity hwContentActivity) {
        this.activity = hwContentActivity;
    }

    @Override
    public void onSuccess(EntityCreateResponse entityCreateResponse) {
        activity.homeworkManager.getStudentHomework().id = entityCreateResponse.id;
        activity.startUpload();
    }

    @Override
    public void onFailure(BaseException e, Throwable throwable) {
        activity.requestManager.handleError(e, throwable);
    }
}
