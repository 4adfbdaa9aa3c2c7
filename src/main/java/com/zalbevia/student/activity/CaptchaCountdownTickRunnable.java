/*
 * Runs on the activity's handler once per timer tick to show the resend countdown on the button,
 * and re-enables the button once the interval has passed.
 */
package com.zalbevia.student.activity;

class CaptchaCountdownTickRunnable implements Runnable {
    final CaptchaCountdownTimerTask task;

    CaptchaCountdownTickRunnable(CaptchaCountdownTimerTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // A tick queued behind the one that ended the countdown has nothing to show.
        if (task.activity.lastSendTime == null) return;
        // Counts whole seconds since sending, truncated, so 1999 ms counts as 1. With an interval
        // of 60 and 45 s elapsed, the button shows 15s.
        long timeElapsed = (System.currentTimeMillis() - task.activity.lastSendTime) / 1000L;
        if (timeElapsed <= RegOrForgetPwdActivity.resendInterval) {
            task.activity.resendButton.setText(Long.toString(RegOrForgetPwdActivity.resendInterval - timeElapsed) + "s");
            task.activity.resendButton.setClickable(false);
        } else {
            task.activity.lastSendTime = null;
            task.activity.resendButton.setText("重新获取");
            task.activity.resendButton.setClickable(true);
        }
    }
}
