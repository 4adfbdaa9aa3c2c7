/*
 * Background job, started after a successful submit, that deletes the local answer files of the
 * homework manager's current homework, keeping that file work off the calling thread.
 */
package com.zalbevia.student.activity;

class PlayVideoAnswerDeleteRunnable implements Runnable {

    final PlayVideoSubmitCallback callback;

    PlayVideoAnswerDeleteRunnable(PlayVideoSubmitCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.homeworkManager.deleteAnswerFiles(callback.activity.homeworkManager.getHomework());
    }
}
