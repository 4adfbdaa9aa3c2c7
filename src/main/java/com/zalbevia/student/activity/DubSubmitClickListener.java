/*
 * Stops recording on the player first, then passes the current question to recordAnswer along with
 * a DubSubmitCallback that updates the screen afterwards.
 */
package com.zalbevia.student.activity;

import android.view.View;

class DubSubmitClickListener implements View.OnClickListener {

    final HwDubActivity activity;

    DubSubmitClickListener(HwDubActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.playerManager.stopRecording();
        activity.recordAnswer(activity.homeworkManager.getCurrentQuestion(), new DubSubmitCallback(this));
    }
}
