package com.zalbevia.student.fragment;

/**
 * Hides the controls of the fragment held by the timer task once it has idled; keeps no state itself.
 */
class ControlsHideRunnable implements Runnable {

    final PositionTimerTask task;

    ControlsHideRunnable(PositionTimerTask task) {
        this.task = task;
    }

    public void run() {
        task.fragment.controlsVisible = false;
        task.fragment.hideControls();
        task.fragment.cancelPositionTimer();
    }

}
