/*
 * Handles a tap on the account clear control by calling resetSoftInput on the login activity.
 */
package com.zalbevia.student.activity;

import android.view.View;

class ClearAccountClickListener implements View.OnClickListener {

    final LoginActivity activity;

    ClearAccountClickListener(LoginActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.resetSoftInput();
    }
}
