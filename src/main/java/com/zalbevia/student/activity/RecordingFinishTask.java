/*
 * Carries what the file check needs: activity, handler, file, callback and question. Run on the
 * worker thread that recordAnswer starts, it posts a RecordingFileCheckTask to the handler 100 ms
 * later. The check therefore runs on the handler's thread, not the worker's.
 */
package com.zalbevia.student.activity;

import android.os.Handler;

import com.zalbevia.student.callback.DubCallback;
import com.zalbevia.student.response.vo.Question;

import java.io.File;

class RecordingFinishTask implements Runnable {
    final SpeechEvaluationActivity activity;
    final Handler handler;
    final File recordingFile;
    final DubCallback callback;
    final Question question;


    RecordingFinishTask(SpeechEvaluationActivity speechEvaluationActivity, Handler handler, File file, DubCallback dubCallback, Question question) {
        this.activity = speechEvaluationActivity;
        this.handler = handler;
        this.recordingFile = file;
        this.callback = dubCallback;
        this.question = question;
    }

    @Override
    public void run() {
        handler.postDelayed(new RecordingFileCheckTask(this), 100);
    }
}
