package com.zalbevia.student.activity;

import android.view.View;

/**
 * Click handler for the "next" step of registration or reset; it submits the entered SMS code
 * through the pager adapter's activity.
 */
class RegOrForgetNextClickListener implements View.OnClickListener {

    final RegOrForgetPwdActivity.RegPagerAdapter owner;

    RegOrForgetNextClickListener(RegOrForgetPwdActivity.RegPagerAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.activity.submitSmsCode();
    }
}
