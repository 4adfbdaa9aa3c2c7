/*
 * Asks the user to confirm before leaving the dubbing screen. Confirming finishes the screen
 * through DubExitConfirmListener.
 */
package com.zalbevia.student.activity;

import android.view.View;

class DubBackClickListener implements View.OnClickListener {

    final HwDubActivity activity;

    DubBackClickListener(HwDubActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        String message;
        // An intentType of 2 picks the unfinished-work wording, and any other value picks the
        // unfinished-task wording.
        if (activity.intentType == 2)
            message = "本次作品还未完成，确认退出？";
        else
            message = "本次任务还未完成，确认退出？";
        activity.showConfirmDialog(message, new DubExitConfirmListener(this), null);
    }
}
