package com.zalbevia.student.activity;

import com.zalbevia.network.BaseException;
import com.zalbevia.network.ResponseCallback;
import com.zalbevia.student.manager.AppInfoUtil;
import com.zalbevia.student.response.VersionResponse;

/**
 * A newer version than the installed one opens the update dialog with its notes; its confirm opens
 * the download address and its cancel only closes it.
 */
class CheckUpdateCallback implements ResponseCallback<VersionResponse> {

    final AboutActivity activity;

    CheckUpdateCallback(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(VersionResponse response) {
        activity.dismissLoadingDialog();
        String installed = AppInfoUtil.getVersionName(activity);
        if (response.versionName != null && isNewer(response.versionName, installed)) {
            activity.showUpdateDialog("发现新版本 " + response.versionName, null, response.desc,
                    new UpdateDownloadClickListener(activity, response.downloadUrl), null);
        } else {
            activity.showToast("当前已是最新版本 " + installed);
        }
    }

    @Override
    public void onFailure(BaseException e, Throwable t) {
        activity.dismissLoadingDialog();
        activity.requestManager.handleError(e, t);
    }

    /**
     * Compares dotted version numbers part by part: "1.10" is newer than "1.9", "1.0.1" than "1.0".
     */
    static boolean isNewer(String latest, String installed) {
        String[] a = latest.split("\\.");
        String[] b = installed.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i].trim()) : 0;
            int y = i < b.length && b[i].length() > 0 ? Integer.parseInt(b[i].trim()) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }
}
