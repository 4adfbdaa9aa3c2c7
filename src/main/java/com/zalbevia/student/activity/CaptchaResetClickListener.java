package com.zalbevia.student.activity;

import android.view.View;
import android.widget.ImageView;

import com.zalbevia.student.R;

/**
 * Click handler that restarts the registration flow. It scrolls the pager back to page 0 with
 * animation, finds the captcha image in the activity by id and reloads it, then empties the
 * password input.
 */
class CaptchaResetClickListener implements View.OnClickListener {

    final RegOrForgetPwdActivity.RegPagerAdapter owner;

    CaptchaResetClickListener(RegOrForgetPwdActivity.RegPagerAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.activity.viewPager.setCurrentItem(0, true);
        ImageView captchaView = (ImageView) owner.activity.findViewById(R.id.item_regpic_captchaimg);
        owner.activity.loadCaptcha(captchaView);
        owner.activity.passwordInput.setText("");
    }
}
