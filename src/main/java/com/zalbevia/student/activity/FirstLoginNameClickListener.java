package com.zalbevia.student.activity;

import android.view.View;

/**
 * Opens the info editor with 0 as the second argument; the alias listener passes 2.
 */
class FirstLoginNameClickListener implements View.OnClickListener {
    final FirstLoginActivity activity;


    FirstLoginNameClickListener(FirstLoginActivity firstLoginActivity) {
        this.activity = firstLoginActivity;
    }

    @Override
    public void onClick(View view) {
        UpdateInfoActivity.start(activity, 0, activity.userInfo);
    }
}
