/*
 * Runs on the Timer thread at each tick and only posts a RecordingTimerUpdater to the handler.
 * recordedMillis and the time view are therefore changed on the handler's thread.
 */
package com.zalbevia.student.activity;

import android.os.Handler;
import android.widget.TextView;

import java.util.TimerTask;

class RecordingTimerTask extends TimerTask {
    final SpeechEvaluationActivity activity;
    final Handler handler;
    final TextView timeView;


    RecordingTimerTask(SpeechEvaluationActivity speechEvaluationActivity, Handler handler, TextView textView) {
        this.activity = speechEvaluationActivity;
        this.handler = handler;
        this.timeView = textView;
    }

    @Override
    public void run() {
        handler.post(new RecordingTimerUpdater(this));
    }
}
