/*
 * Chooses the first screen after the splash: the user guide on first launch, then an ad while a
 * stored homepage image is still valid, then the tabs for a logged-in user, and otherwise the
 * login screen. Each branch finishes the main activity.
 */
package com.zalbevia.student.activity;

import com.zalbevia.student.manager.AppInfoUtil;

class SplashRunnable implements Runnable {

    final MainActivity activity;

    SplashRunnable(MainActivity a) {
        activity = a;
    }

    @Override
    public void run() {
        if (AppInfoUtil.isFirstLaunch(activity)) {
            UserGuideActivity.start(activity);
            activity.finish();
            // The return skips the other checks, so a first launch never shows the ad.
            return;
        }

        long now = System.currentTimeMillis();
        // The ad shows when a stored image has a URL and either no expiry or an expiry later than
        // now; an expireTime of 1000 with now at 2000 skips it.
        if (activity.sessionManager.getHomepageImage() != null && activity.sessionManager.getHomepageImage().imgUrl != null &&
                (activity.sessionManager.getHomepageImage().expireTime == null ||
                        activity.sessionManager.getHomepageImage().expireTime > now)) {
            AdActivity.start(activity);
        } else if (activity.sessionManager.isLoggedIn()) {
            TabActivity.start(activity);
        } else {
            LoginActivity.start(activity);
        }
        activity.finish();
    }
}
