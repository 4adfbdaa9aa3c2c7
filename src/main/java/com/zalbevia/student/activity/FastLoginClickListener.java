/*
 * Opens FastLoginActivity from the login screen on a tap, without finishing the login activity.
 */
package com.zalbevia.student.activity;

import android.view.View;

class FastLoginClickListener implements View.OnClickListener {

    final LoginActivity activity;

    FastLoginClickListener(LoginActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        FastLoginActivity.start(activity);
    }
}
