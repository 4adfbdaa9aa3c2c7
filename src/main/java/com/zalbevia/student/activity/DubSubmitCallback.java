/*
 * Handles the result of recordAnswer started by DubSubmitClickListener. The record mask is hidden
 * in both cases; success then shows the answer audio, and failure shows the record button again.
 */
package com.zalbevia.student.activity;

import com.zalbevia.student.callback.DubCallback;

class DubSubmitCallback implements DubCallback {

    final DubSubmitClickListener parent;

    DubSubmitCallback(DubSubmitClickListener p) {
        parent = p;
    }

    @Override
    public void onSuccess() {
        parent.activity.hideRecordMask();
        parent.activity.showAnswerAudio(true);
    }

    @Override
    public void onFailure() {
        parent.activity.hideRecordMask();
        parent.activity.showRecordButton();
    }
}
