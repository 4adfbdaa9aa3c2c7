/*
 * Relays one download's callbacks to a HomeworkManager.LoadCallback and shares the manager's
 * downloading flag and errors list. Progress is passed straight through, and either ending clears
 * downloading before onFinished reports the outcome with the whole errors list.
 */
package com.zalbevia.student.manager;

import com.zalbevia.network.BaseException;
import com.zalbevia.network.DownloadCallback;

import java.io.File;

/**
 * The single download of a comment or reject audio: passes its progress on and ends the
 * manager's download.
 */
class CommentDownloadCallback implements DownloadCallback {

    final HomeworkManager manager;
    final HomeworkManager.LoadCallback callback;

    CommentDownloadCallback(HomeworkManager manager, HomeworkManager.LoadCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onFileDownloaded(File file) {
        manager.downloading = false;
        if (callback != null) {
            callback.onFinished(true, manager.errors);
        }
    }

    @Override
    public void onDownloadProgress(float progress) {
        if (callback != null) {
            callback.onProgress(progress);
        }
    }

    @Override
    public void onDownloadFailed(BaseException error, Throwable tr) {
        // A null error is replaced with a default BaseException of code -1, so the list given to
        // onFinished holds an entry for this failure.
        manager.errors.add(error != null ? error : new BaseException(-1, "下载失败，请检查网络"));
        manager.downloading = false;
        if (callback != null) {
            callback.onFinished(false, manager.errors);
        }
    }
}
