package com.zalbevia.student.adapter;

import android.view.View;

import com.zalbevia.student.event.EventMessages;
import com.zalbevia.student.manager.BusManager;
import com.zalbevia.student.response.vo.Question;

/**
 * The play button of a question page: asks the screen to play its current question.
 */
class QuestionPagePlayClickListener implements View.OnClickListener {

    final Question question;

    QuestionPagePlayClickListener(Question question) {
        this.question = question;
    }

    @Override
    public void onClick(View v) {
        EventMessages.PlayQuestionEvent event = new EventMessages.PlayQuestionEvent();
        event.setData(question);
        BusManager.getInstance().post(event);
    }
}
