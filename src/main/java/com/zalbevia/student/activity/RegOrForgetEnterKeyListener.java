package com.zalbevia.student.activity;

import android.view.KeyEvent;
import android.view.View;

/**
 * Key handler for the first registration step that treats Enter as a request for the SMS code.
 * Only ACTION_DOWN fires, so one key press, which delivers both a down and an up event, sends only
 * once.
 */
class RegOrForgetEnterKeyListener implements View.OnKeyListener {

    final RegOrForgetPwdActivity.RegPagerAdapter owner;

    RegOrForgetEnterKeyListener(RegOrForgetPwdActivity.RegPagerAdapter owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // 执行发送动作
            owner.activity.requestSmsCode();
            return true;
        }
        // Other keys, and the Enter ACTION_UP, are returned unhandled so normal input continues.
        return false;
    }
}
