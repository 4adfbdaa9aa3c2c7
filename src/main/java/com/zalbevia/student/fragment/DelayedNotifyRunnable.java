package com.zalbevia.student.fragment;

/**
 * Runs notifyAdapter on the fragment held by the timer task; keeps no state itself.
 */
class DelayedNotifyRunnable implements Runnable {

    final PositionTimerTask controller;

    DelayedNotifyRunnable(PositionTimerTask controller) {
        this.controller = controller;
    }

    public void run() {
        controller.fragment.notifyAdapter();
    }

}
