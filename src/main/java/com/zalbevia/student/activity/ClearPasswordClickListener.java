/*
 * Handles a tap on the password clear control by calling resetSoftInput on the login activity.
 */
package com.zalbevia.student.activity;

import android.view.View;

class ClearPasswordClickListener implements View.OnClickListener {

    final LoginActivity activity;

    ClearPasswordClickListener(LoginActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.resetSoftInput();
    }
}
