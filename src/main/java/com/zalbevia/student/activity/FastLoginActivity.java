package com.zalbevia.student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Entry of the login screen's register button: opens registration (RegOrForgetPwdActivity in its
 * "REGISTER" mode, which continues to the first-login setup) and leaves the back stack to the
 * login screen.
 */
public class FastLoginActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, FastLoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RegOrForgetPwdActivity.start(this, "REGISTER");
        finish();
    }
}
