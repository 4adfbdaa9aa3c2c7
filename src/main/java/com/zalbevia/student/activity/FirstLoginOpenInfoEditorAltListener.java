package com.zalbevia.student.activity;

import android.view.View;

/**
 * Same as FirstLoginOpenInfoEditorListener except that 2 is passed instead of 0.
 */
class FirstLoginOpenInfoEditorAltListener implements View.OnClickListener {
    final FirstLoginActivity activity;


    FirstLoginOpenInfoEditorAltListener(FirstLoginActivity firstLoginActivity) {
        this.activity = firstLoginActivity;
    }

    @Override
    public void onClick(View view) {
        UpdateInfoActivity.start(activity, 2, activity.userInfo);
    }
}
