package com.zalbevia.student.fragment;

/**
 * Hides the controls of the fragment held by the timer task once it has idled; keeps no state itself.
 */
class ControlsHideRunnable implements Runnable {

    final PositionTimerTask controller;

    ControlsHideRunnable(PositionTimerTask controller) {
        this.controller = controller;
    }

    public void run() {
        controller.fragment.controlsVisible = false;
        controller.fragment.hideControls();
        controller.fragment.cancelPositionTimer();
    }

}
