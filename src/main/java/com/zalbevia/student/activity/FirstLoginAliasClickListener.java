/*
 * Opens UpdateInfoActivity in TYPE_ALIAS mode from the first-login screen and passes along that
 * screen's userInfo.
 */
package com.zalbevia.student.activity;

import android.view.View;

/**
 * Same as FirstLoginNameClickListener, but on the English name.
 */
class FirstLoginAliasClickListener implements View.OnClickListener {
    final FirstLoginActivity activity;


    FirstLoginAliasClickListener(FirstLoginActivity firstLoginActivity) {
        this.activity = firstLoginActivity;
    }

    @Override
    public void onClick(View view) {
        // Unlike the profile-screen listeners, this uses the three-argument start so the editor
        // gets the first-login userInfo.
        UpdateInfoActivity.start(activity, UpdateInfoActivity.TYPE_ALIAS, activity.userInfo);
    }
}
