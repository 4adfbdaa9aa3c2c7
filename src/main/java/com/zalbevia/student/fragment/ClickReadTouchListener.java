/*
 * Turns a touch-down into a question click: while the dispatcher's fragment allows touches, the
 * dispatcher maps the touch to a question, and a found question both notifies the fragment and is
 * posted on the shared bus in a media click event.
 */
package com.zalbevia.student.fragment;

import android.view.MotionEvent;
import android.view.View;

import com.zalbevia.student.event.EventMessages;
import com.zalbevia.student.manager.BusManager;
import com.zalbevia.student.response.vo.Question;

class ClickReadTouchListener implements View.OnTouchListener {

    final ClickReadFragment.ClickQuestionDispatcher dispatcher;
    final ClickReadFragment fragment;

    ClickReadTouchListener(ClickReadFragment.ClickQuestionDispatcher dispatcher, ClickReadFragment fragment) {
        this.dispatcher = dispatcher;
        this.fragment = fragment;
    }

    public boolean onTouch(View v, MotionEvent event) {
        if (dispatcher.fragment.touchEnabled && event.getAction() == MotionEvent.ACTION_DOWN) {
            Question question = dispatcher.findQuestion(v, event);
            if (question != null) {
                dispatcher.fragment.onQuestionClick();
                BusManager.getInstance().post((new EventMessages.MediaClickEvent()).setQuestion(question));
            }
        }
        // Returning false leaves the touch unconsumed, so the view's own handling still runs.
        return false;
    }

}
