/*
 * Timer task that runs on the Timer's own thread and, while a send time is set, posts a countdown
 * tick to the activity's handler so the button is updated there.
 */
package com.zalbevia.student.activity;

import java.util.TimerTask;

class CaptchaCountdownTimerTask extends TimerTask {
    final RegOrForgetPwdActivity activity;

    CaptchaCountdownTimerTask(RegOrForgetPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.lastSendTime != null) {
            activity.handler.post(new CaptchaCountdownTickRunnable(this));
        }
    }
}
