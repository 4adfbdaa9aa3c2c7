package com.zalbevia.student.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch handler for the first step that hides the soft keyboard through the activity's
 * resetSoftInput.
 */
class RegOrForgetTouchListener implements View.OnTouchListener {

    final RegOrForgetPwdActivity.RegPagerAdapter owner;

    RegOrForgetTouchListener(RegOrForgetPwdActivity.RegPagerAdapter owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        try {
            // 执行隐藏软键盘动作
            owner.activity.resetSoftInput();
            // True consumes the event.
            return true;
        } catch (Exception e) {
        }
        // An exception is swallowed and the event is passed on as unhandled.
        return false;
    }
}
