/*
 * Receives the result of saving a recorded answer. Success plays the recording back and counts one
 * more completed question before redrawing. Failure redraws without counting.
 */
package com.zalbevia.student.activity;

import com.zalbevia.student.callback.DubCallback;

class RecordCallback implements DubCallback {
    final RecordToggleClickListener listener;

    RecordCallback(RecordToggleClickListener recordToggleClickListener) {
        this.listener = recordToggleClickListener;
    }

    @Override
    public void onSuccess() {
        this.listener.activity.playRecording();
        // This increment pairs with the decrement in DeleteRecordClickListener when a recording is
        // removed.
        this.listener.activity.completedCount++;
        this.listener.activity.showPageImage();
        this.listener.activity.refreshSubmitState();
        this.listener.activity.refreshNavButtons();
    }

    @Override
    public void onFailure() {
        this.listener.activity.refreshSubmitState();
        this.listener.activity.showPageImage();
        this.listener.activity.refreshNavButtons();
    }
}
