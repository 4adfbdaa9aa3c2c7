package com.zalbevia.student.adapter;

import android.view.View;

/**
 * The stop button on the recording mask: ends the current take.
 */
class SelectStopRecordClickListener implements View.OnClickListener {

    final QuestionAdapter adapter;

    SelectStopRecordClickListener(QuestionAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.stopRecording();
    }
}
