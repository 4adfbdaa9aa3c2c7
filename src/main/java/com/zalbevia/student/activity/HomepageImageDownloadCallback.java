/*
 * Completes a homepage image update once the new file has downloaded. It removes the replaced file
 * and stores the response, with its local path, in the session.
 */
package com.zalbevia.student.activity;

import com.zalbevia.network.BaseException;
import com.zalbevia.network.DownloadCallback;
import com.zalbevia.student.response.HomepageImageResponse;

import java.io.File;

import org.apache.commons.lang.StringUtils;

class HomepageImageDownloadCallback implements DownloadCallback {

    final HomepageImageResponseCallback parent;
    final String oldPath;
    final String newPath;
    final HomepageImageResponse response;

    HomepageImageDownloadCallback(HomepageImageResponseCallback p, String op, String np, HomepageImageResponse r) {
        parent = p;
        oldPath = op;
        newPath = np;
        response = r;
    }

    @Override
    public void onFileDownloaded(File file) {
        // The old file is deleted only when a path was given, the file exists and its path differs
        // from the new one. An equal path is the file just written.
        if (!StringUtils.isEmpty(oldPath) && !oldPath.equals(newPath)) {
            File old = new File(oldPath);
            if (old.exists()) {
                old.delete();
            }
        }

        // The path is set before the response is stored, so the saved record points at the
        // downloaded file.
        response.path = newPath;
        parent.parent.activity.sessionManager.setHomepageImage(response);
    }

    @Override
    public void onDownloadProgress(float progress) {
    }

    @Override
    public void onDownloadFailed(BaseException error, Throwable tr) {
        // On failure this callback changes nothing in the session and only passes the error to the
        // request manager.
        parent.parent.activity.requestManager.handleError(error, tr);
    }
}
