package com.zalbevia.student.activity;

import android.view.View;

/**
 * Passes false to the same activity call that FirstLoginSetTrueListener makes with true.
 */
class FirstLoginSetFalseListener implements View.OnClickListener {
    final FirstLoginActivity activity;


    FirstLoginSetFalseListener(FirstLoginActivity firstLoginActivity) {
        this.activity = firstLoginActivity;
    }

    @Override
    public void onClick(View view) {
        activity.selectSex(false);
    }
}
