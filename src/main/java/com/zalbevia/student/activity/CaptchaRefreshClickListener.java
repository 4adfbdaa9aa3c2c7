package com.zalbevia.student.activity;

import android.view.View;
import android.widget.ImageView;

/**
 * Click handler that reloads the captcha image into the ImageView it was built with, through the
 * activity reached from the registration pager adapter that created it.
 */
class CaptchaRefreshClickListener implements View.OnClickListener {

    final RegOrForgetPwdActivity.RegPagerAdapter owner;

    final ImageView captchaView;

    CaptchaRefreshClickListener(RegOrForgetPwdActivity.RegPagerAdapter owner, ImageView captchaView) {
        this.owner = owner;
        this.captchaView = captchaView;
    }

    @Override
    public void onClick(View v) {
        owner.activity.loadCaptcha(captchaView);
    }
}
