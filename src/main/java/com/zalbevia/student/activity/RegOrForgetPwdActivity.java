/*
 * Drives a two-step registration or password-reset flow picked by the type extra: page one takes a
 * phone number and an image captcha and requests an SMS code, page two takes that code and a
 * password and registers or resets. One captchaSeed, fixed in onCreate, both builds the captcha
 * image URL and is sent with the SMS request, so both refer to the same captcha. The pager adapter
 * inflates both pages in its constructor and assigns the activity's input fields, which
 * requestSmsCode and submitSmsCode then read. A one-second countdown task runs only between
 * onResume and onPause, and submitSmsCode relies on the phone saved by requestSmsCode.
 */
package com.zalbevia.student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.zalbevia.student.R;
import com.zalbevia.student.manager.ImageLoader;
import com.zalbevia.student.receiver.vo.BasePushResponse;
import com.zalbevia.view.CustomViewPager;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang.StringUtils;

/**
 * 注册和找回密码流程
 */
public class RegOrForgetPwdActivity extends BaseActivity {

    private EditText smsCodeInput;
    EditText         passwordInput;
    Button           resendButton;
    private String   smsCode;
    private String   password;
    Handler          handler;
    private String   type;
    private Timer    timer;
    private TimerTask     timerTask;

    /**
     * Set once in onCreate; loadCaptcha and requestSmsCode both use this one value.
     */
    private Long     captchaSeed;
    private String   captcha;
    private EditText phoneInput;
    private String   phone;
    private EditText captchaInput;
    CustomViewPager  viewPager;
    static final Long  resendInterval = 60L;
    Long             lastSendTime;

    public static void start(Context context, String type) {
        Intent intent = new Intent(context, RegOrForgetPwdActivity.class);
        intent.putExtra("INTENT_RGISTER_OR_FORGET_PASSWORD", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regorforgetpwd);
        handler = new Handler();
        type = getIntent().getStringExtra("INTENT_RGISTER_OR_FORGET_PASSWORD");
        captchaSeed = System.currentTimeMillis();

        showHeaderLeftButton().setOnClickListener(new RegOrForgetBackClickListener(this));
        // type must be non-null or this throws; any value other than the two shown gets the
        // change-password title and later takes the reset path in requestSmsCode and
        // submitSmsCode.
        if (type.equals("REGISTER")) {
            setHeaderTitle("注册");
        } else if (type.equals("FORGET_PASSWORD")) {
            setHeaderTitle("找回密码");
        } else {
            setHeaderTitle("修改密码");
        }

        viewPager = (CustomViewPager) findViewById(R.id.register_viewpager);
        viewPager.setPagingEnabled(false);
        RegPagerAdapter adapter = new RegPagerAdapter();
        viewPager.setAdapter(adapter);
        // Index 0 is the captcha page because the adapter constructor adds it before the SMS page.
        viewPager.setCurrentItem(0, true);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // 开始计时
        startCountdown();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 停止时钟
        stopCountdown();
    }

    /**
     * 验证码倒计时相关。
     */

    private void startCountdown() {
        // A new Timer is made on every resume, since a cancelled Timer can't schedule again; the
        // first tick runs at once, then every 1000 ms.
        timer = new Timer();
        timerTask = new CaptchaCountdownTimerTask(this);
        timer.scheduleAtFixedRate(timerTask, 0, 1000);
    }

    private void stopCountdown() {
        // Null checks make repeated calls harmless, and pairing with onResume keeps at most one
        // countdown timer alive.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }


    /**
     * 发送验证码。
     */
    final void requestSmsCode() {
        phone = phoneInput.getText().toString();
        captcha = captchaInput.getText().toString();
        // The phone is validated before the captcha, so an invalid phone shows only the phone
        // toast.
        if (!isValidPhone(phone)) {
            showToast("请输入正确的手机号码");
        } else if (checkNotEmpty(captcha, "请输入图片中的字符")) {
            showLoadingDialog(null);
            if (type.equals("REGISTER")) {
                // The seed is sent as a string, the same value used to load the captcha image.
                requestManager.sendRegisterSmsCode(phone, String.valueOf(captchaSeed), captcha, new RegisterSmsSendCallback(this));
            } else {
                requestManager.sendPasswordSmsCode(phone, String.valueOf(captchaSeed), captcha, new PasswordSmsSendCallback(this));
            }
        }

    }

    /**
     * 校验短信验证码和密码输入后，注册或重置密码。
     */
    final void submitSmsCode() {
        smsCode = smsCodeInput.getText().toString();
        password = passwordInput.getText().toString();
        // The && short-circuits, so with both fields empty only the SMS-code toast appears.
        if (checkNotEmpty(smsCode, "请输入短信验证码") && checkNotEmpty(password, "请输入密码")) {
            if (type.equals("REGISTER")) {
                register();
            } else {
                resetPassword();
            }
        }

    }

    /**
     * Uses the phone stored by requestSmsCode, not the current input, so an SMS code must have
     * been requested first or phone is still null.
     */
    public void register() {
        showLoadingDialog(null);
        requestManager.register(phone, password, smsCode, new RegisterCallback(this));
    }

    public void resetPassword() {
        showLoadingDialog(null);
        requestManager.resetPassword(phone, password, smsCode, new ResetPasswordCallback(this));
    }

    private boolean checkNotEmpty(String param, String errorMessage) {
        if (StringUtils.isEmpty(param)) {
            showToast(errorMessage);
            return false;
        } else {
            return true;
        }
    }

    private boolean isValidPhone(String phone) {
        // Only the length after trimming is checked, e.g. " 12345678901" passes while "1234567890"
        // fails; digits are not checked.
        return !phone.isEmpty() && phone.trim().length() == 11;
    }

    void loadCaptcha(ImageView captchaImage) {
        // The image URL is built from captchaSeed, so reloading with the same seed asks for the
        // captcha tied to that seed.
        ImageLoader.getInstance().displayImage(requestManager.getCaptchaUrl(captchaSeed), captchaImage);
    }

    class RegPagerAdapter extends PagerAdapter {

        /**
         * Gives code that holds the adapter access to the enclosing activity.
         */
        final RegOrForgetPwdActivity activity = RegOrForgetPwdActivity.this;
        private ArrayList<View> pages;

        /**
         * Pages are built once, captcha page first at index 0 and SMS page at index 1, and stay in
         * the list for the adapter's whole life.
         */
        public RegPagerAdapter() {
            pages = new ArrayList<View>();
            addCaptchaPage();
            addSmsPage();
        }
        private void addSmsPage() {
            View msg_view = LayoutInflater.from(RegOrForgetPwdActivity.this).inflate(R.layout.item_regmsg, null);
            // These assignments fill the activity's own fields, so the activity's input reads
            // depend on this adapter having been created.
            smsCodeInput = (EditText) msg_view.findViewById(R.id.item_regmsg_captchainput);
            passwordInput = (EditText) msg_view.findViewById(R.id.item_regmsg_passwd);
            passwordInput.setOnKeyListener(new RegOrForgetSecondEnterListener(this));
            // resend
            resendButton = (Button) msg_view.findViewById(R.id.item_regmsg_resendsmsbtn);
            resendButton.setOnClickListener(new CaptchaResetClickListener(this));
            Button submit = (Button) msg_view.findViewById(R.id.register_btn);
            submit.setOnClickListener(new RegOrForgetNextClickListener(this));

            msg_view.setOnTouchListener(new RegOrForgetSecondTouchListener(this));
            pages.add(msg_view);
        }

        private void addCaptchaPage() {
            View captcha_view = LayoutInflater.from(RegOrForgetPwdActivity.this).inflate(R.layout.item_regpic, null);
            phoneInput = (EditText) captcha_view.findViewById(R.id.item_regpic_phone);
            captchaInput = (EditText) captcha_view.findViewById(R.id.item_regpic_captchainput);
            captchaInput.setOnKeyListener(new RegOrForgetEnterKeyListener(this));
            ImageView captchaImage = (ImageView) captcha_view.findViewById(R.id.item_regpic_captchaimg);
            loadCaptcha(captchaImage);
            captcha_view.findViewById(R.id.item_regpic_sendsmscode).setOnClickListener(new RegOrForgetSendSmsClickListener(this));
            captcha_view.findViewById(R.id.item_regpic_captchaimg).setOnClickListener(new CaptchaRefreshClickListener(this, captchaImage));

            captcha_view.setOnTouchListener(new RegOrForgetTouchListener(this));
            pages.add(captcha_view);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed and rebuild it whenever
            // the data set is reported changed.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Returns the pre-built view rather than inflating, so the same view is re-added after
            // destroyItem removed it.
            View v = pages.get(position);
            container.addView(v);
            return v;
        }
    }

    @Override
    protected void handlePushResponse(BasePushResponse response) {

    }
}
