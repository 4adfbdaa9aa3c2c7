/*
 * Starts dubbing the current question on a tap and, when the question has a timeline, schedules a
 * signal for the end of its segment.
 */
package com.zalbevia.student.activity;

import android.os.Handler;
import android.view.View;

import com.zalbevia.util.DisplayUtil;
import com.zalbevia.student.response.vo.Question;

class DubRecordClickListener implements View.OnClickListener {

    final HwDubActivity activity;

    DubRecordClickListener(HwDubActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        if (DisplayUtil.isFastClick()) {
            return;
        }
        activity.playerManager.stop();
        // The segment timer and the UI reset run only when startRecording reports success.
        if (activity.startRecording(activity.homeworkManager.getCurrentQuestion())) {
            Question q = activity.homeworkManager.getCurrentQuestion();
            if (q.timeline != null) {
                // The delay is the segment length in milliseconds: a start of 2000 and a stop of
                // 5500 post the event after 3500 ms. The new Handler uses the looper of the thread
                // that runs onClick.
                new Handler().postDelayed(
                        new DubStopEventRunnable(this),
                        q.timeline.stop - q.timeline.start);
            }
            activity.resetRecordUi();
        }
    }
}
