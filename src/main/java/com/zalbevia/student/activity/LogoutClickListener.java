package com.zalbevia.student.activity;

import android.view.View;

/**
 * Signs out: the stored login is cleared and the login screen replaces the task.
 */
class LogoutClickListener implements View.OnClickListener {

    final AboutActivity activity;

    LogoutClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.sessionManager.setLoginResponse(null);
        LoginActivity.start(activity);
        activity.finish();
    }
}
