/*
 * Removes the homework's local answer files on a background thread, which HomeworkSubmitCallback
 * starts after a successful submit.
 */
package com.zalbevia.student.activity;

class HomeworkAnswerDeleteRunnable implements Runnable {
    final HomeworkSubmitCallback callback;

    HomeworkAnswerDeleteRunnable(HomeworkSubmitCallback homeworkSubmitCallback) {
        this.callback = homeworkSubmitCallback;
    }

    @Override
    public void run() {
        this.callback.activity.manager.deleteAnswerFiles(this.callback.activity.homework);
    }
}
