/*
 * Lets the keyboard's Done action submit the login form through doLogin. Other editor actions are
 * ignored.
 */
package com.zalbevia.student.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class LoginEditorActionListener implements TextView.OnEditorActionListener {

    final LoginActivity activity;

    LoginEditorActionListener(LoginActivity a) {
        activity = a;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            activity.doLogin();
        }
        // Returning false marks the action as not consumed, so the editor's default handling still
        // runs.
        return false;
    }
}
