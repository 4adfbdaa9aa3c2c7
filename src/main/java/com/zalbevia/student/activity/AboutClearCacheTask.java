/*
 * Clears the app cache for the About screen, then posts AboutClearCacheDoneTask to the given
 * handler. The completion step therefore runs on the handler's thread, and only after clearCache
 * has returned.
 */
package com.zalbevia.student.activity;

import android.os.Handler;

import com.zalbevia.student.manager.AppInfoUtil;

class AboutClearCacheTask implements Runnable {

    final AboutActivity activity;
    final Handler handler;

    AboutClearCacheTask(AboutActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        AppInfoUtil.clearCache(activity);

        handler.post(new AboutClearCacheDoneTask(this));
    }
}
