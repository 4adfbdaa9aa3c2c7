package com.zalbevia.student.adapter;

import android.view.View;

import com.zalbevia.student.response.vo.Question;

/**
 * Deletes the take of a recording question, so it can be recorded again.
 */
class SelectRerecordClickListener implements View.OnClickListener {

    final QuestionAdapter adapter;
    final Question question;

    SelectRerecordClickListener(QuestionAdapter adapter, Question question) {
        this.adapter = adapter;
        this.question = question;
    }

    @Override
    public void onClick(View v) {
        adapter.activity.deleteRecording(question);
        adapter.onRecordingChecked();
    }
}
