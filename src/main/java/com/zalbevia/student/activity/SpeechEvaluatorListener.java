/*
 * Receives SpeechEvaluator events for a SpeechEvaluationActivity and turns them into calls on the
 * activity and its evaluationCallback. A final result is parsed into score text and the saved wav
 * is converted to the current question's aac path; only then is onResult called. An error marks
 * the result invalid and is passed on through notifyErrorCode.
 */
package com.zalbevia.student.activity;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.util.Log;

import com.iflytek.cloud.EvaluatorListener;
import com.iflytek.cloud.EvaluatorResult;
import com.iflytek.cloud.SpeechError;

class SpeechEvaluatorListener implements EvaluatorListener {
    final SpeechEvaluationActivity activity;


    SpeechEvaluatorListener(SpeechEvaluationActivity speechEvaluationActivity) {
        this.activity = speechEvaluationActivity;
    }

    @Override
    public void onResult(EvaluatorResult result, boolean isLast) {
        Log.d(SpeechEvaluationActivity.TAG, "evaluator result :" + isLast);
        // Every result, final or not, stops the recording timer.
        activity.stopTimer();
        if (isLast) {
            activity.resultValid = true;
            String resultString = result.getResultString();
            activity.resultString = "" + resultString;
            SpannableStringBuilder scoreText = activity.buildScoreText();
            // Both paths come from the current question, so that question must stay the same from
            // startEvaluating until the final result.
            activity.audioManager.convertAudio(activity.homeworkManager.getWavPath(activity.homeworkManager.getCurrentQuestion()), activity.homeworkManager.getAacPath(activity.homeworkManager.getCurrentQuestion().topicId, activity.homeworkManager.getCurrentQuestion().id));
            activity.evaluationCallback.onResult(scoreText);
        }
    }

    @Override
    public void onError(SpeechError error) {
        activity.resultValid = false;
        activity.dismissLoadingDialog();
        // A null error is only logged. The loading dialog is dismissed and resultValid cleared in
        // both cases.
        if (error != null) {
            activity.notifyErrorCode(error.getErrorCode());
        } else {
            Log.d(SpeechEvaluationActivity.TAG, "evaluator over");
        }
    }

    @Override
    public void onBeginOfSpeech() {
        Log.d(SpeechEvaluationActivity.TAG, "evaluator begin");
        activity.evaluationCallback.onBegin();
    }

    @Override
    public void onEndOfSpeech() {
        Log.d(SpeechEvaluationActivity.TAG, "evaluator stoped");
    }

    @Override
    public void onVolumeChanged(int volume, byte[] data) {
        // Only logs the size of each audio chunk.
        Log.d(SpeechEvaluationActivity.TAG, "\u8fd4\u56de\u97f3\u9891\u6570\u636e\uff1a" + data.length);
    }

    @Override
    public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
    }
}
