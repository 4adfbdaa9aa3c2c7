/*
 * Forwards each click to FirstLoginActivity.onPrimaryActionClick, which keeps the screen's logic
 * in the activity.
 */
package com.zalbevia.student.activity;

import android.view.View;

class FirstLoginPrimaryActionListener implements View.OnClickListener {
    final FirstLoginActivity activity;


    FirstLoginPrimaryActionListener(FirstLoginActivity firstLoginActivity) {
        this.activity = firstLoginActivity;
    }

    @Override
    public void onClick(View view) {
        activity.onPrimaryActionClick();
    }
}
