/*
 * Opens RegOrForgetPwdActivity in the mode selected by the "FORGET_PASSWORD" argument when the
 * link on the login screen is tapped.
 */
package com.zalbevia.student.activity;

import android.view.View;

class ForgetPasswordClickListener implements View.OnClickListener {

    final LoginActivity activity;

    ForgetPasswordClickListener(LoginActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        RegOrForgetPwdActivity.start(activity, "FORGET_PASSWORD");
    }
}
