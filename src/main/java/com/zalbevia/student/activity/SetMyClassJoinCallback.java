package com.zalbevia.student.activity;

import com.zalbevia.network.BaseException;
import com.zalbevia.network.ResponseCallback;
import com.zalbevia.student.event.EventMessages;
import com.zalbevia.student.manager.BusManager;
import com.zalbevia.student.response.ClassInfoResponse;

/**
 * Callback for the join-class request started by SetMyClassJoinClickListener.
 */
class SetMyClassJoinCallback implements ResponseCallback<ClassInfoResponse> {

    final SetMyClassJoinClickListener outer;

    SetMyClassJoinCallback(SetMyClassJoinClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void onSuccess(ClassInfoResponse result) {
        outer.activity.dismissLoadingDialog();
        // Posts ClassJoinedEvent on the bus so subscribers can react before this screen closes.
        BusManager.getInstance().post(new EventMessages.ClassJoinedEvent());
        outer.activity.finish();
    }

    @Override
    public void onFailure(BaseException exception, Throwable ex) {
        outer.activity.requestManager.handleError(exception, ex);
        // On failure the screen stays open so the code can be corrected; the error is handled
        // before the dialog is dismissed.
        outer.activity.dismissLoadingDialog();
    }
}
