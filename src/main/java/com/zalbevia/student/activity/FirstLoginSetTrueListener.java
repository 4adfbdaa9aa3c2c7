package com.zalbevia.student.activity;

import android.view.View;

/**
 * Passes true to the same activity call that FirstLoginSetFalseListener makes with false.
 */
class FirstLoginSetTrueListener implements View.OnClickListener {
    final FirstLoginActivity activity;


    FirstLoginSetTrueListener(FirstLoginActivity firstLoginActivity) {
        this.activity = firstLoginActivity;
    }

    @Override
    public void onClick(View view) {
        activity.selectSex(true);
    }
}
