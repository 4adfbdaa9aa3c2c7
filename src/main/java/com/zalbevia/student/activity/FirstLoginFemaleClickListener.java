package com.zalbevia.student.activity;

import android.view.View;

/**
 * Passes false to the same activity call that FirstLoginMaleClickListener makes with true.
 */
class FirstLoginFemaleClickListener implements View.OnClickListener {
    final FirstLoginActivity activity;


    FirstLoginFemaleClickListener(FirstLoginActivity firstLoginActivity) {
        this.activity = firstLoginActivity;
    }

    @Override
    public void onClick(View view) {
        activity.selectSex(false);
    }
}
