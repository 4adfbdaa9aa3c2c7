package com.zalbevia.student.adapter;

import com.zalbevia.student.callback.DubCallback;

/**
 * Result of the file check after a take; a failed take was already deleted and toasted, so both
 * outcomes just redraw.
 */
class SelectRecordCallback implements DubCallback {

    final QuestionAdapter adapter;

    SelectRecordCallback(QuestionAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onSuccess() {
        adapter.onRecordingChecked();
    }

    @Override
    public void onFailure() {
        adapter.onRecordingChecked();
    }
}
