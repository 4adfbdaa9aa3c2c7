/*
 * Deletes the local answer files of the homework. HwSubmitCallback runs this on a new thread after
 * a successful submission.
 */
package com.zalbevia.student.activity;

class HwContentAnswerDeleteRunnable implements Runnable {

    final HwSubmitCallback parent;

    HwContentAnswerDeleteRunnable(HwSubmitCallback p) {
        parent = p;
    }

    @Override
    public void run() {
        parent.activity.homeworkManager.deleteAnswerFiles(parent.activity.homework);
    }
}
