/*
 * When run, calls startRecognition on the HwContentActivity reached through the record listener,
 * which posts this 200 ms after recording is switched on.
 */
package com.zalbevia.student.activity;

class DelayedRecognitionRunnable implements Runnable {

    final HwContentRecordClickListener parent;

    DelayedRecognitionRunnable(HwContentRecordClickListener p) {
        parent = p;
    }

    @Override
    public void run() {
        parent.activity.startRecognition();
    }
}
