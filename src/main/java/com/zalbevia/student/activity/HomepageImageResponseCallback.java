/*
 * Reconciles the stored homepage image with the server's answer. It keeps the stored record's
 * expiry and description current, downloads a new image when the local path changes, or clears the
 * record and deletes its file when no image URL comes back.
 */
package com.zalbevia.student.activity;

import com.zalbevia.network.BaseException;
import com.zalbevia.network.ResponseCallback;
import com.zalbevia.student.response.HomepageImageResponse;

import java.io.File;

import org.apache.commons.lang.StringUtils;

class HomepageImageResponseCallback implements ResponseCallback<HomepageImageResponse> {

    final HomepageImageFetchRunnable parent;

    HomepageImageResponseCallback(HomepageImageFetchRunnable p) {
        parent = p;
    }

    @Override
    public void onSuccess(HomepageImageResponse response) {
        // This stays null when nothing is stored, which forces a download of any non-empty image
        // URL.
        String oldPath = null;

        HomepageImageResponse old = parent.activity.sessionManager.getHomepageImage();
        // Expiry and description are copied onto the stored record at once, so they take effect
        // even when the image path is unchanged and no download runs.
        if(old != null) {
            old.expireTime = response.expireTime;
            old.desc = response.desc;
            parent.activity.sessionManager.setHomepageImage(old);
            oldPath = parent.activity.sessionManager.getHomepageImage().path;
        }

        if (!StringUtils.isEmpty(response.imgUrl)) {
            final String newPath = parent.activity.getLocalPath(response.imgUrl);
            // A matching path means the file is already expected locally, so no download starts
            // and the stored record keeps its path.
            if (oldPath == null || !oldPath.equals(newPath)) {
                parent.activity.requestManager.downloadFile(response.imgUrl,
                        newPath, false, new HomepageImageDownloadCallback(this, oldPath, newPath, response)
                );
            }
        } else {
            // An empty imgUrl removes the homepage image: the session entry is cleared, and the
            // old file is deleted if it exists.
            parent.activity.sessionManager.setHomepageImage(null);
            if (oldPath != null) {
                File oldFile = new File(oldPath);
                if (oldFile.exists())
                    oldFile.delete();
            }
        }
    }

    @Override
    public void onFailure(BaseException error, Throwable tr) {
        parent.activity.requestManager.handleError(error, tr);
    }
}
