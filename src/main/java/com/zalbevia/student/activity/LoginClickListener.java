/*
 * Starts login by calling doLogin on the login activity when the button is tapped.
 */
package com.zalbevia.student.activity;

import android.view.View;

class LoginClickListener implements View.OnClickListener {

    final LoginActivity activity;

    LoginClickListener(LoginActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.doLogin();
    }
}
