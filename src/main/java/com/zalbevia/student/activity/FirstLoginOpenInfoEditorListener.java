package com.zalbevia.student.activity;

import android.view.View;

/**
 * Opens the info editor with 0 as the second argument; the alt listener passes 2.
 */
class FirstLoginOpenInfoEditorListener implements View.OnClickListener {
    final FirstLoginActivity activity;


    FirstLoginOpenInfoEditorListener(FirstLoginActivity firstLoginActivity) {
        this.activity = firstLoginActivity;
    }

    @Override
    public void onClick(View view) {
        UpdateInfoActivity.start(activity, 0, activity.userInfo);
    }
}
