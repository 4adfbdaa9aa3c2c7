/*
 * Opens UpdateInfoActivity in TYPE_NAME mode from the first-login screen and hands it that
 * screen's userInfo.
 */
package com.zalbevia.student.activity;

import android.view.View;

/**
 * Opens the info editor on the name.
 */
class FirstLoginNameClickListener implements View.OnClickListener {
    final FirstLoginActivity activity;


    FirstLoginNameClickListener(FirstLoginActivity firstLoginActivity) {
        this.activity = firstLoginActivity;
    }

    @Override
    public void onClick(View view) {
        // Uses the three-argument start, which the profile-screen listeners do not use.
        UpdateInfoActivity.start(activity, UpdateInfoActivity.TYPE_NAME, activity.userInfo);
    }
}
