/*
 * Opens the main tab screen when the user is logged in, or the login screen otherwise, then closes
 * the guide.
 */
package com.zalbevia.student.activity;

import android.view.View;

class UserGuideLaunchClickListener implements android.view.View.OnClickListener {
    final UserGuideActivity.GuidePagerAdapter adapter;
    final UserGuideActivity activity;

    UserGuideLaunchClickListener(UserGuideActivity.GuidePagerAdapter adapter, UserGuideActivity activity) {
        this.adapter = adapter;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.sessionManager.isLoggedIn()) {
            TabActivity.start(activity);
        } else {
            LoginActivity.start(activity);
        }
        activity.finish();
    }
}
