package com.zalbevia.student.adapter;

import android.view.View;

import com.zalbevia.student.response.vo.Question;

/**
 * A sentence of a vertical reading page: a tap makes it current and plays it.
 */
class VerticalQuestionClickListener implements View.OnClickListener {

    final VerticalTopicAdapter adapter;
    final Question question;

    VerticalQuestionClickListener(VerticalTopicAdapter adapter, Question question) {
        this.adapter = adapter;
        this.question = question;
    }

    @Override
    public void onClick(View v) {
        adapter.selectQuestion(question);
    }
}
