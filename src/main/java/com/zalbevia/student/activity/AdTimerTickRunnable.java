package com.zalbevia.student.activity;

/**
 * Once the ad has shown for AD_DURATION ms, leaves for the tab screen, or login when signed out.
 */
class AdTimerTickRunnable implements Runnable {

    static final long AD_DURATION = 3000;

    final AdTimerTask task;

    AdTimerTickRunnable(AdTimerTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        AdActivity activity = task.activity;
        // Ticks queued before stopTimer still arrive; the first one to leave finishes the screen.
        if (activity.isFinishing() || System.currentTimeMillis() - activity.startTime < AD_DURATION) {
            return;
        }
        activity.stopTimer();
        if (activity.sessionManager.isLoggedIn()) {
            TabActivity.start(activity);
        } else {
            LoginActivity.start(activity);
        }
        activity.finish();
    }
}
