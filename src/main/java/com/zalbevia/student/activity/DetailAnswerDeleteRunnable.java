/*
 * Runs on the worker thread that DetailUploadCallback starts after a successful submit, deleting
 * the answer files that homeworkManager holds for the activity's hwBean.
 */
package com.zalbevia.student.activity;

class DetailAnswerDeleteRunnable implements Runnable {
    final DetailUploadCallback callback;

    DetailAnswerDeleteRunnable(DetailUploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.homeworkManager.deleteAnswerFiles(callback.activity.hwBean);
    }
}
