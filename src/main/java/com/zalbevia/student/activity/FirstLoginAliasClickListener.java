package com.zalbevia.student.activity;

import android.view.View;

/**
 * Same as FirstLoginNameClickListener except that 2 is passed instead of 0.
 */
class FirstLoginAliasClickListener implements View.OnClickListener {
    final FirstLoginActivity activity;


    FirstLoginAliasClickListener(FirstLoginActivity firstLoginActivity) {
        this.activity = firstLoginActivity;
    }

    @Override
    public void onClick(View view) {
        UpdateInfoActivity.start(activity, 2, activity.userInfo);
    }
}
