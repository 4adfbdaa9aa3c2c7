package com.zalbevia.student.activity;

import android.view.View;

class ChangePasswordClickListener implements View.OnClickListener {

    final AboutActivity activity;

    ChangePasswordClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Any type other than REGISTER / FORGET_PASSWORD opens the screen as "修改密码".
        RegOrForgetPwdActivity.start(activity, "CHANGE_PASSWORD");
    }
}
