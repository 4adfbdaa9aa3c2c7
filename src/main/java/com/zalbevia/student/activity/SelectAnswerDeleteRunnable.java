package com.zalbevia.student.activity;

/**
 * Runnable that deletes the answer files of the activity's homework through the homework manager;
 * SelectSubmitResultListener runs it on a new thread.
 */
class SelectAnswerDeleteRunnable implements Runnable {

    final SelectSubmitResultListener outer;

    SelectAnswerDeleteRunnable(SelectSubmitResultListener outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.activity.homeworkManager.deleteAnswerFiles(outer.activity.homework);
    }
}
