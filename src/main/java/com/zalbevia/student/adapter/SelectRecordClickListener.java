package com.zalbevia.student.adapter;

import android.view.View;
import android.widget.TextView;

import com.zalbevia.student.response.vo.Question;

/**
 * The record button of a recording question: starts a take, timed on the given view.
 */
class SelectRecordClickListener implements View.OnClickListener {

    final QuestionAdapter adapter;
    final Question question;
    final TextView timeView;

    SelectRecordClickListener(QuestionAdapter adapter, Question question, TextView timeView) {
        this.adapter = adapter;
        this.question = question;
        this.timeView = timeView;
    }

    @Override
    public void onClick(View v) {
        adapter.startRecording(question, timeView);
    }
}
