/*
 * Reacts to speech-evaluation events for one question on the homework content screen. onBegin
 * shows the KDXF label and marks speech as begun. onResult saves the evaluation, redraws the
 * question's foreign text and counts one more finished question. onError deletes the current wav
 * file, then either reports the failure or falls back to plain recording.
 */
package com.zalbevia.student.activity;

import android.text.SpannableStringBuilder;
import android.view.View;

import com.zalbevia.student.callback.EvaluationCallback;
import com.zalbevia.student.response.vo.Question;

import java.io.File;

/**
 * evaluationBegun is set when speech begins and decides how an error is handled.
 */
class HwContentEvaluationCallback implements EvaluationCallback {
    final HwContentActivity activity;
    final Question question;


    HwContentEvaluationCallback(HwContentActivity hwContentActivity, Question question) {
        this.activity = hwContentActivity;
        this.question = question;
    }

    @Override
    public void onResult(SpannableStringBuilder result) {
        activity.dismissLoadingDialog();
        activity.saveEvaluation();
        activity.questionAdapter.refreshForeignText(question);
        // The count goes up before updateProgress, so the progress shown includes this question.
        activity.finishedCount = activity.finishedCount + 1;
        activity.updateProgress();
        activity.updateRecordedState(true);
    }

    @Override
    public void onError(int errCode) {
        activity.stopTimer();
        // The current question's wav file is deleted whichever branch follows.
        new File(activity.homeworkManager.getWavPath(activity.homeworkManager.getCurrentQuestion())).delete();
        if (activity.evaluationBegun) {
            activity.showToast("\u5f55\u97f3\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5\uff01");
            // When the call comes from notifyErrorCode, errCode is 1 for a stop-listed code and 0
            // otherwise. So only a stop-listed error leaves canUseKDXF true.
            if (errCode == 0) {
                question.canUseKDXF = false;
            } else {
                question.canUseKDXF = true;
            }
            activity.evaluationBegun = false;
            activity.resetRecordState();
        } else if (activity.startRecording(activity.homeworkManager.getCurrentQuestion())) {
            activity.showRecording();
        } else {
            activity.resetRecordState();
        }
        // Invisible, not gone, so the label keeps its space.
        activity.kdxfText.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onBegin() {
        activity.kdxfText.setVisibility(View.VISIBLE);
        activity.evaluationBegun = true;
        activity.showRecording();
    }
}
