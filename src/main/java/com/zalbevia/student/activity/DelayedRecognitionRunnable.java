package com.zalbevia.student.activity;

/**
 * Posted 200 ms after the record button becomes selected, this starts recognition.
 */
class DelayedRecognitionRunnable implements Runnable {

    final PlayToggleClickListener parent;

    DelayedRecognitionRunnable(PlayToggleClickListener p) {
        parent = p;
    }

    @Override
    public void run() {
        parent.activity.startRecognition();
    }
}
