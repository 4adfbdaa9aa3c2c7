/*
 * Back handler for the two-page pager. On the first page it closes the screen. On any other page
 * it returns to the first page, loads a fresh captcha image into its view and empties the password
 * field.
 */
package com.zalbevia.student.activity;

import android.view.View;
import android.widget.ImageView;

import com.zalbevia.student.R;

class RegOrForgetBackClickListener implements View.OnClickListener {

    final RegOrForgetPwdActivity activity;

    RegOrForgetBackClickListener(RegOrForgetPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.viewPager.getCurrentItem() == 0) {
            activity.finish();
        } else {
            activity.viewPager.setCurrentItem(0, true);
            ImageView captchaImg = (ImageView) activity.findViewById(R.id.item_regpic_captchaimg);
            activity.loadCaptcha(captchaImg);
            activity.passwordInput.setText("");
        }
    }
}
