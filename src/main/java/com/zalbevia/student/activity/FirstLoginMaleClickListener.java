package com.zalbevia.student.activity;

import android.view.View;

/**
 * Passes true to the same activity call that FirstLoginFemaleClickListener makes with false.
 */
class FirstLoginMaleClickListener implements View.OnClickListener {
    final FirstLoginActivity activity;


    FirstLoginMaleClickListener(FirstLoginActivity firstLoginActivity) {
        this.activity = firstLoginActivity;
    }

    @Override
    public void onClick(View view) {
        activity.selectSex(true);
    }
}
