/*
 * Handles the create-exercise response in the submit flow. The server's id is written onto the
 * manager's student homework, then the upload continues.
 */
package com.zalbevia.student.activity;

import com.zalbevia.network.BaseException;
import com.zalbevia.network.ResponseCallback;
import com.zalbevia.student.response.EntityCreateResponse;

/**
 * Callback class for submit result
 *
 */
class SelectSubmitCallback implements ResponseCallback<EntityCreateResponse> {

    final SelectActivity activity;

    SelectSubmitCallback(SelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(EntityCreateResponse result) {
        activity.homeworkManager.getStudentHomework().id = result.id;
        // With the id now set, the upload can attach the answers to the created record.
        activity.uploadHomework();
    }

    @Override
    public void onFailure(BaseException exception, Throwable ex) {
        // Re-enables the header button that SelectSubmitClickListener disabled, so the user can
        // try again.
        activity.showHeaderRightButton().setClickable(true);
        activity.requestManager.handleError(exception, ex);
    }
}
