package com.zalbevia.student.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch handler that hides the soft keyboard on any touch of the second-step view through
 * resetSoftInput.
 */
class RegOrForgetSecondTouchListener implements View.OnTouchListener {

    final RegOrForgetPwdActivity.RegPagerAdapter owner;

    RegOrForgetSecondTouchListener(RegOrForgetPwdActivity.RegPagerAdapter owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        try {
            // 执行隐藏软键盘动作
            owner.activity.resetSoftInput();
            // Returning true consumes the touch.
            return true;
        } catch (Exception e) {
        }
        // If resetSoftInput threw, the touch is left unconsumed.
        return false;
    }
}
