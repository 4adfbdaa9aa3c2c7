/*
 * Forwards each click to FirstLoginActivity.onSecondaryActionClick. The only state it holds is the
 * activity reference.
 */
package com.zalbevia.student.activity;

import android.view.View;

class FirstLoginSecondaryActionListener implements View.OnClickListener {
    final FirstLoginActivity activity;


    FirstLoginSecondaryActionListener(FirstLoginActivity firstLoginActivity) {
        this.activity = firstLoginActivity;
    }

    @Override
    public void onClick(View view) {
        activity.onSecondaryActionClick();
    }
}
