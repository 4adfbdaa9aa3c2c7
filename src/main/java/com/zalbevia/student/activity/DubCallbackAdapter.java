package com.zalbevia.student.activity;

import com.zalbevia.student.callback.DubCallback;

/**
 * Both outcomes hide the record mask. Success refreshes the answer view, and failure brings the
 * record button back.
 */
class DubCallbackAdapter implements DubCallback {

    final HwDubActivity activity;

    DubCallbackAdapter(HwDubActivity a) {
        activity = a;
    }

    @Override
    public void onSuccess() {
        activity.hideRecordMask();
        activity.showAnswerAudio(true);
    }

    @Override
    public void onFailure() {
        activity.hideRecordMask();
        activity.showRecordButton();
    }
}
