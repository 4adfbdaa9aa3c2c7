package com.zalbevia.student.activity;

import android.view.KeyEvent;
import android.view.View;

/**
 * Key handler for the second step that submits the SMS code on Enter. Only ACTION_DOWN is acted
 * on, so one key press triggers a single submit.
 */
class RegOrForgetSecondEnterListener implements View.OnKeyListener {

    final RegOrForgetPwdActivity.RegPagerAdapter owner;

    RegOrForgetSecondEnterListener(RegOrForgetPwdActivity.RegPagerAdapter owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // 执行发送动作
            owner.activity.submitSmsCode();
            return true;
        }
        // Any other key or action is left to the default handling.
        return false;
    }
}
