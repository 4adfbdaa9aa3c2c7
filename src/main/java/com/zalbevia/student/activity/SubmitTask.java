package com.zalbevia.student.activity;

/**
 * Deletes the submitted homework's answer files when run on its own thread.
 */
class SubmitTask implements Runnable {

    final HwSubmitCallback parent;

    SubmitTask(HwSubmitCallback p) {
        parent = p;
    }

    @Override
    public void run() {
        parent.activity.homeworkManager.deleteAnswerFiles(parent.activity.homework);
    }
}
