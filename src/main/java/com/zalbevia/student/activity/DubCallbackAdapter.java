package com.zalbevia.student.activity;

import com.zalbevia.student.callback.DubCallback;

/**
 * Both outcomes hide the record mask. Completion refreshes the answer view, and failure brings the
 * record button back.
 */
class DubCallbackAdapter implements DubCallback {

    final HwDubActivity activity;

    DubCallbackAdapter(HwDubActivity a) {
        activity = a;
    }

    @Override
    public void onDubCompleted() {
        activity.hideRecordMask();
        activity.refreshAnswerView(true);
    }

    @Override
    public void onDubFailed() {
        activity.hideRecordMask();
        activity.showRecordButton();
    }
}
