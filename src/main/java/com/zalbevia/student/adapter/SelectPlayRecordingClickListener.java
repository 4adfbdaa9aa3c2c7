package com.zalbevia.student.adapter;

import android.view.View;

import com.zalbevia.student.manager.AudioPlayer;
import com.zalbevia.student.response.vo.Question;

/**
 * Plays the recorded answer: the local take while the exercise is open, else the kept answer.
 */
class SelectPlayRecordingClickListener implements View.OnClickListener {

    final QuestionAdapter adapter;
    final Question question;

    SelectPlayRecordingClickListener(QuestionAdapter adapter, Question question) {
        this.adapter = adapter;
        this.question = question;
    }

    @Override
    public void onClick(View v) {
        String path = adapter.activity.readOnly ? adapter.homeworkManager.getAnswerMediaPath(question)
                : adapter.recordingPath(question);
        if (path != null) {
            AudioPlayer.getInstance().play(path);
        }
    }
}
