/*
 * Timer task for the playback highlight: each run, on the Timer's background thread, posts a
 * HighlightUpdater to the handler, so the text view is updated on the handler's thread rather than
 * the timer thread.
 */
package com.zalbevia.student.adapter;

import android.os.Handler;
import android.widget.TextView;

import com.zalbevia.student.response.vo.Question;

import java.util.TimerTask;

class HighlightTask extends TimerTask {

    final HwContentPagerAdapter owner;
    final Handler handler;
    final Question question;
    final TextView textView;

    HighlightTask(HwContentPagerAdapter owner, Handler handler, Question question, TextView textView) {
        this.owner = owner;
        this.handler = handler;
        this.question = question;
        this.textView = textView;
    }

    @Override
    public void run() {
        this.handler.post(new HighlightUpdater(this));
    }
}
