/*
 * Passes a tap on a choice option to the question adapter, which owns the pick state. The listener
 * keeps only the adapter, the question and the option it was built with, and changes nothing
 * itself.
 */
package com.zalbevia.student.adapter;

import android.view.View;

import com.zalbevia.student.response.vo.Question;
import com.zalbevia.student.response.vo.QuestionSelection;

/**
 * An option of a choice question: a tap picks or unpicks it.
 */
class SelectOptionClickListener implements View.OnClickListener {

    final QuestionAdapter adapter;
    final Question question;
    final QuestionSelection selection;

    SelectOptionClickListener(QuestionAdapter adapter, Question question, QuestionSelection selection) {
        this.adapter = adapter;
        this.question = question;
        this.selection = selection;
    }

    @Override
    public void onClick(View v) {
        // The question goes along with the option, so the adapter gets both.
        adapter.toggleSelection(question, selection);
    }
}
