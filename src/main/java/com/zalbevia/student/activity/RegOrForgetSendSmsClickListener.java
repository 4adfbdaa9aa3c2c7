package com.zalbevia.student.activity;

import android.view.View;

/**
 * Send button on the first step; requests the SMS code.
 */
class RegOrForgetSendSmsClickListener implements View.OnClickListener {

    final RegOrForgetPwdActivity.RegPagerAdapter owner;

    RegOrForgetSendSmsClickListener(RegOrForgetPwdActivity.RegPagerAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.activity.requestSmsCode();
    }
}
