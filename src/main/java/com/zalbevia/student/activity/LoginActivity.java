/*
 * Login screen: it reads the phone and password fields, rejects empty ones with a toast, and sends
 * both to the request manager, with LoginResponseCallback handling the reply. start opens it as
 * the root of a fresh task. Taps on the outer and inner root views go to ClearAccountClickListener
 * and ClearPasswordClickListener.
 */
package com.zalbevia.student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.zalbevia.student.R;
import com.zalbevia.student.receiver.vo.BasePushResponse;

public class LoginActivity extends BaseActivity {

    private EditText phoneInput;
    private EditText passwordInput;

    public static void start(Context context) {
        Intent starter = new Intent(context, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK removes every other activity in the task, so back from login
        // cannot reach an earlier screen.
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setHeaderTitle("登录");

        this.phoneInput = (EditText) findViewById(R.id.login_phone);
        this.passwordInput = (EditText) findViewById(R.id.login_password);

        passwordInput.setOnEditorActionListener(new LoginEditorActionListener(this));
        findViewById(R.id.login_loginbtn).setOnClickListener(new LoginClickListener(this));
        findViewById(R.id.login_registerbtn).setOnClickListener(new FastLoginClickListener(this));
        findViewById(R.id.login_forgetpwdbtn).setOnClickListener(new ForgetPasswordClickListener(this));

        findViewById(R.id.root).setOnClickListener(new ClearAccountClickListener(this));
        findViewById(R.id.root_inner).setOnClickListener(new ClearPasswordClickListener(this));
    }

    /**
     * Checks the phone before the password, so an empty phone is reported even when both are
     * empty. Only with both filled is the loading dialog shown and the login sent.
     */
    final void doLogin() {
        resetSoftInput();
        String phone = phoneInput.getText().toString();
        String password = passwordInput.getText().toString();
        if (phone.isEmpty()) {
            showToast("请输入正确的手机号码");
        } else if (password.isEmpty()) {
            showToast("请输入密码");
        } else {
            showLoadingDialog(null);
            requestManager.login(phone, password, new LoginResponseCallback(this));
        }

    }

    /**
     * Push messages are ignored while this screen is showing.
     */
    @Override
    protected void handlePushResponse(BasePushResponse resp) {

    }
}
