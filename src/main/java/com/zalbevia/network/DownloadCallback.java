package com.zalbevia.network;

import java.io.File;

/**
 * Progress and result of a file download; progress runs from 0 to 1.
 */
public interface DownloadCallback {

    void onFileDownloaded(File file);

    void onDownloadProgress(float progress);

    void onDownloadFailed(BaseException error, Throwable tr);
}
