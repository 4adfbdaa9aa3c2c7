package com.zalbevia.student.manager;

import android.os.Handler;

import java.util.concurrent.Semaphore;

/**
 * Runs on its own thread: waits until every task of a downloadAll batch has released its permit,
 * then reports the batch on the handler's thread.
 */
class SemaphoreWaitTask implements Runnable {

    final HomeworkManager manager;
    final int count;
    final Semaphore availability;
    final Handler handler;
    final HomeworkManager.LoadCallback callback;
    private boolean waited;

    SemaphoreWaitTask(HomeworkManager manager, int count, Semaphore availability, Handler handler, HomeworkManager.LoadCallback callback) {
        this.manager = manager;
        this.count = count;
        this.availability = availability;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (!waited) {
            // first run, on the waiting thread
            availability.acquireUninterruptibly(count);
            waited = true;
            handler.post(this);
            return;
        }
        // second run, on the handler's thread
        manager.downloading = false;
        manager.allDone = manager.errors.isEmpty();
        if (callback != null) {
            callback.onFinished(manager.allDone, manager.errors);
        }
    }
}
