/*
 * Ties one file of a batch to its progress slot in HomeworkManager and to a Semaphore the batch
 * waits on. Progress updates the slot at index and success sets it to 1; failure instead appends
 * an error to the manager's shared list.
 */
package com.zalbevia.student.manager;

import com.zalbevia.network.BaseException;
import com.zalbevia.network.DownloadCallback;

import java.io.File;
import java.util.concurrent.Semaphore;

/**
 * One file of a downloadAll batch: reports its progress in its slot and releases one permit when
 * it ends, either way.
 */
class DownloadProgressCallback implements DownloadCallback {

    final HomeworkManager manager;
    final Semaphore availability;
    final int index;
    final HomeworkManager.LoadCallback callback;
    /**
     * Set by whichever ending comes first, so a repeated or late callback neither moves the slot
     * nor releases a second permit.
     */
    private boolean finished;

    DownloadProgressCallback(HomeworkManager manager, Semaphore availability, int index, HomeworkManager.LoadCallback callback) {
        this.manager = manager;
        this.availability = availability;
        this.index = index;
        this.callback = callback;
    }

    @Override
    public void onFileDownloaded(File file) {
        if (finished) return;
        finished = true;
        manager.updateProgress(index, 1f, callback);
        availability.release();
    }

    @Override
    public void onDownloadProgress(float progress) {
        if (!finished) {
            manager.updateProgress(index, progress, callback);
        }
    }

    @Override
    public void onDownloadFailed(BaseException error, Throwable tr) {
        if (finished) return;
        finished = true;
        // A failure leaves the slot at its last reported progress, and a null error gets a default
        // with code -1.
        manager.errors.add(error != null ? error : new BaseException(-1, "下载失败，请检查网络"));
        availability.release();
    }
}
