package com.zalbevia.student.adapter;

import android.view.View;

import com.zalbevia.student.event.EventMessages;
import com.zalbevia.student.manager.BusManager;
import com.zalbevia.student.response.vo.Question;

/**
 * The sound button of a text-reading row: asks the screen to play that question.
 */
class TextReadAudioClickListener implements View.OnClickListener {

    final Question question;

    TextReadAudioClickListener(Question question) {
        this.question = question;
    }

    @Override
    public void onClick(View v) {
        EventMessages.PlayQuestionEvent event = new EventMessages.PlayQuestionEvent();
        event.setData(question);
        BusManager.getInstance().post(event);
    }
}
