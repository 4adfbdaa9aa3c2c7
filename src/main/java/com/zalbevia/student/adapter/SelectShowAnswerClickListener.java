/*
 * Forwards a tap to the activity behind the question adapter. It hands over the question captured
 * when the listener was built, and keeps or changes nothing else.
 */
package com.zalbevia.student.adapter;

import android.view.View;

import com.zalbevia.student.response.vo.Question;

/**
 * Opens the right answer and explanation of a question.
 */
class SelectShowAnswerClickListener implements View.OnClickListener {

    final QuestionAdapter adapter;
    final Question question;

    SelectShowAnswerClickListener(QuestionAdapter adapter, Question question) {
        this.adapter = adapter;
        this.question = question;
    }

    @Override
    public void onClick(View v) {
        adapter.activity.showAnswer(question);
    }
}
