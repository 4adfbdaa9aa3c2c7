/*
 * Ends a plain recording on the homework content screen, and both outcomes stop the timer. Success
 * counts one more finished question and marks it recorded before the progress redraw. Failure
 * resets the record state.
 */
package com.zalbevia.student.activity;

import com.zalbevia.student.callback.DubCallback;

class HwContentRecordingCallback implements DubCallback {
    final HwContentActivity activity;


    HwContentRecordingCallback(HwContentActivity hwContentActivity) {
        this.activity = hwContentActivity;
    }

    @Override
    public void onSuccess() {
        activity.stopTimer();
        activity.finishedCount = activity.finishedCount + 1;
        activity.updateRecordedState(true);
        activity.updateProgress();
    }

    @Override
    public void onFailure() {
        activity.stopTimer();
        activity.resetRecordState();
    }
}
