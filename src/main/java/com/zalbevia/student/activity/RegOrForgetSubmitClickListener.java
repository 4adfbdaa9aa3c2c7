package com.zalbevia.student.activity;

import android.view.View;

/**
 * Submit button on the first step; requests the SMS code.
 */
class RegOrForgetSubmitClickListener implements View.OnClickListener {

    final RegOrForgetPwdActivity.RegPagerAdapter owner;

    RegOrForgetSubmitClickListener(RegOrForgetPwdActivity.RegPagerAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.activity.requestSmsCode();
    }
}
