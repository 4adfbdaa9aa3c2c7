/*
 * Drives login, registration, forgotten-password, password change, logout and first-login profile
 * setup through AppTestBase's device and server, checking the toast each tap produces and the
 * screen the app ends on. Tests reach their start screen through openLogin, openAbout or register.
 * passCodes fills the two-page code flow with the captcha text and SMS code read back from the
 * server. tap clears the toast record before clicking, so it returns only the toast that click
 * caused, or null after five seconds.
 */
package com.zalbevia.student;

import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ListView;

import com.zalbevia.student.activity.AboutActivity;
import com.zalbevia.student.activity.FirstLoginActivity;
import com.zalbevia.student.activity.LoginActivity;
import com.zalbevia.student.activity.MainActivity;
import com.zalbevia.student.activity.RegOrForgetPwdActivity;
import com.zalbevia.student.activity.TabActivity;
import com.zalbevia.student.activity.UpdateInfoActivity;
import com.zalbevia.student.manager.AppInfoUtil;
import com.zalbevia.student.manager.UserManager;
import com.zalbevia.student.response.vo.Student;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

public class AccountTest extends AppTestBase {

    /**
     * The server reports this number as unregistered, unlike the base class's PHONE, so it can be
     * registered and used to test the "not registered" replies.
     */
    private static final String NEW_PHONE = "13900000009";

    @Before
    public void signedOut() {
        // the session store outlives one test's app
        users().setLoginResponse(null);
        // JUnit runs this after the base class's @Before, so the stored login and homepage image
        // are cleared once the app state has been reset.
        users().setHomepageImage(null);
    }

    @Test
    public void loginChecksItsInputAndShowsWhatTheServerRefuses() {
        openLogin();
        // Each step fixes one field so the next check shows: phone format, then password present,
        // then the server's password check, then its registration check.
        assertEquals("请输入正确的手机号码", tap("login_loginbtn"));
        type("login_phone", PHONE);
        assertEquals("请输入密码", tap("login_loginbtn"));
        type("login_password", "654321");
        // This is not the seeded PASSWORD, so the server refuses it.
        assertEquals("密码错误", tap("login_loginbtn"));
        type("login_phone", NEW_PHONE);
        assertEquals("手机号未注册", tap("login_loginbtn"));
        // Refused logins leave the app on the login screen and signed out.
        assertEquals(LoginActivity.class, device.current().getClass());
        assertFalse(users().isLoggedIn());
    }

    @Test
    public void registerButtonOpensRegisteringAboveTheLogin() {
        openLogin();
        click("login_registerbtn");
        // The register screen opens above the login, so the back button in its header returns to
        // LoginActivity.
        waitUntil(RegOrForgetPwdActivity.class, 2000);
        assertEquals("注册", text("header_title"));
        click("header_left_btn");
        waitUntil(LoginActivity.class, 1000);
    }

    @Test
    public void registerWithCaptchaAndSmsCodeOpensTheProfileSetup() throws Exception {
        register();
        assertEquals("注册成功", toast());
        assertEquals("完善资料", text("header_title"));
        // The login response is stored by the time the profile setup shows.
        assertEquals(NEW_PHONE, users().getLoginResponse().student.mobile);
    }

    @Test
    public void registerChecksPhoneCaptchaSmsCodeAndPassword() throws Exception {
        openLogin();
        click("login_registerbtn");
        waitUntil(RegOrForgetPwdActivity.class, 2000);
        // Seven digits fail the phone check before the captcha is looked at.
        type("item_regpic_phone", "1380000");
        assertEquals("请输入正确的手机号码", tap("item_regpic_sendsmscode"));
        type("item_regpic_phone", PHONE);
        assertEquals("请输入图片中的字符", tap("item_regpic_sendsmscode"));
        // Called only to wait until an image has loaded; its text is unused, and "#" is sent as a
        // wrong answer.
        captcha();
        type("item_regpic_captchainput", "#");
        assertEquals("图片验证码错误，请点击图片刷新", tap("item_regpic_sendsmscode"));
        // Tapping the image makes a new captcha, so the next captcha() reads the new seed.
        click("item_regpic_captchaimg");
        type("item_regpic_captchainput", captcha());
        // PHONE is already registered, so with a correct captcha the server refuses to send.
        assertEquals("手机号已注册", tap("item_regpic_sendsmscode"));

        // Each send below is preceded by a new image.
        click("item_regpic_captchaimg");
        type("item_regpic_phone", NEW_PHONE);
        type("item_regpic_captchainput", captcha());
        assertEquals("短信发送成功，请注意查收", tap("item_regpic_sendsmscode"));
        ViewPager pages = (ViewPager) view("register_viewpager");
        // A sent SMS turns the pager to the code page, index 1.
        assertEquals(1, pages.getCurrentItem());
        waitForView("register_btn"); // the code page has turned in
        assertEquals("请输入短信验证码", tap("register_btn"));
        type("item_regmsg_captchainput", "x");
        assertEquals("请输入密码", tap("register_btn"));
        type("item_regmsg_passwd", "abc123");
        assertEquals("短信验证码错误", tap("register_btn"));
        // Polls up to 3 s for the resend button to show a countdown ending in "s". The next check
        // allows 60 to 58 to cover the time that has passed.
        for (int i = 0; i < 30 && !text("item_regmsg_resendsmsbtn").endsWith("s"); i++) {
            device.waitFor(100);
        }
        assertTrue(text("item_regmsg_resendsmsbtn").matches("(60|59|58)s"));

        // back on the code page returns to the captcha page and clears the password
        click("header_left_btn");
        // Back on the code page turns the pager, not the screen; the activity stays.
        assertEquals(0, pages.getCurrentItem());
        assertEquals("", text("item_regmsg_passwd"));
        assertEquals(RegOrForgetPwdActivity.class, device.current().getClass());
    }

    @Test
    public void forgottenPasswordIsResetWithAnSmsCode() throws Exception {
        openLogin();
        click("login_forgetpwdbtn");
        waitUntil(RegOrForgetPwdActivity.class, 2000);
        assertEquals("找回密码", text("header_title"));
        type("item_regpic_phone", NEW_PHONE);
        type("item_regpic_captchainput", captcha());
        // Reset is refused for the unregistered number. The image is then refreshed, so passCodes
        // answers a new captcha.
        assertEquals("手机号未注册", tap("item_regpic_sendsmscode"));
        click("item_regpic_captchaimg");
        passCodes(PHONE, "newpass");
        waitUntil(LoginActivity.class, 5000);
        assertEquals("修改成功，请重新登录", toast());

        type("login_phone", PHONE);
        type("login_password", PASSWORD);
        // After the reset the old PASSWORD is refused and the new one logs in.
        assertEquals("密码错误", tap("login_loginbtn"));
        type("login_password", "newpass");
        click("login_loginbtn");
        waitUntil(TabActivity.class, 5000);
    }

    @Test
    public void changingThePasswordFromAboutAsksToLogInAgain() throws Exception {
        openAbout();
        click("about_changepwd");
        waitUntil(RegOrForgetPwdActivity.class, 2000);
        assertEquals("修改密码", text("header_title"));
        passCodes(PHONE, "changed1");
        waitUntil(LoginActivity.class, 5000);
        assertEquals("修改成功，请重新登录", toast());
        // A changed password also ends the session.
        assertFalse(users().isLoggedIn());
    }

    @Test
    public void logOutFromAboutLeavesOnlyTheLogin() {
        openAbout();
        click("about_logout");
        waitUntil(LoginActivity.class, 2000);
        assertFalse(users().isLoggedIn());
        // Back from the login finishes the last screen, so nothing is left on the activity stack.
        device.back();
        assertTrue(device.isEmpty());
    }

    @Test
    public void firstLoginSetsPortraitNamesAndSexThenEntersTheTabs() throws Exception {
        register();
        ImageView portrait = (ImageView) view("firstlogin_portrait");
        Drawable placeholder = portrait.getDrawable();
        click("firstlogin_portrait");
        ((ListView) view("select_dialog_listview")).performItemClick(null, 0, 0); // 拍照: the device's camera
        // Lets the camera's result come back to FirstLoginActivity.
        device.settle();
        // Polls up to 5 s until the portrait holds a different Drawable object; the drawables are
        // compared by identity, not content.
        for (int i = 0; i < 50 && portrait.getDrawable() == placeholder; i++) {
            device.waitFor(100);
        }
        assertNotSame(placeholder, portrait.getDrawable());

        click("firstlogin_name_row");
        waitUntil(UpdateInfoActivity.class, 1000);
        type("updateinfo_input", "韩梅梅");
        click("header_right_text_btn");
        waitUntil(FirstLoginActivity.class, 1000);
        click("firstlogin_alias_row");
        waitUntil(UpdateInfoActivity.class, 1000);
        type("updateinfo_input", "Lily");
        click("header_right_text_btn");
        waitUntil(FirstLoginActivity.class, 1000);
        assertEquals("韩梅梅", text("firstlogin_name_text"));
        assertEquals("Lily", text("firstlogin_alias_text"));
        click("firstlogin_sex_female");
        assertTrue(view("firstlogin_sex_female").isSelected());

        // skipping asks first; cancel stays
        click("firstlogin_skip_btn");
        // The skip asks for confirmation; cancelling keeps the profile setup open.
        assertEquals("资料还没有完善，确定跳过吗？", text("dialog_confirmcancel_title"));
        click("dialog_confirmcancel_cancel");
        assertEquals(FirstLoginActivity.class, device.current().getClass());

        click("firstlogin_submit_btn");
        waitUntil(TabActivity.class, 5000);
        click("tab_btnme");
        // Polls up to 5 s until the me tab shows the alias.
        for (int i = 0; i < 50 && !"Lily".equals(text("item_myinfo_portrait_name")); i++) {
            device.waitFor(100);
        }
        assertEquals("Lily", text("item_myinfo_portrait_name"));
        Student saved = users().getStudentInfo().student;
        assertEquals("韩梅梅", saved.name);
        // sex is a boxed Byte, so the constant is boxed to compare.
        assertEquals(Byte.valueOf(Student.SEX_FEMALE), saved.sex);
        assertNotNull(saved.portraitUrl);
    }

    private void openLogin() {
        // With the guide marked as shown, launching MainActivity leads to the login screen.
        AppInfoUtil.markGuideShown(RuntimeEnvironment.getApplication());
        device.launch(MainActivity.class);
        waitUntil(LoginActivity.class, 5000);
    }

    private void openAbout() {
        logIn();
        click("tab_btnme");
        // Polls up to 5 s until the about row has a click listener, so the click below isn't lost.
        for (int i = 0; i < 50 && !view("myinfo_setting_about_container").hasOnClickListeners(); i++) {
            device.waitFor(100);
        }
        click("myinfo_setting_about_container");
        waitUntil(AboutActivity.class, 2000);
    }

    /** Registers NEW_PHONE from the login's register button, up to the profile setup. */
    private void register() throws Exception {
        // Ends on FirstLoginActivity, with NEW_PHONE registered with password abc123.
        openLogin();
        click("login_registerbtn");
        waitUntil(RegOrForgetPwdActivity.class, 2000);
        passCodes(NEW_PHONE, "abc123");
        waitUntil(FirstLoginActivity.class, 5000);
    }

    /** The phone and the captcha's text on the first page, the SMS code and a password on the second. */
    private void passCodes(String phone, String password) throws Exception {
        type("item_regpic_phone", phone);
        type("item_regpic_captchainput", captcha());
        // The SMS is sent only when the phone and captcha pass, and the pager then turns to the
        // code page.
        assertEquals("短信发送成功，请注意查收", tap("item_regpic_sendsmscode"));
        waitForView("item_regmsg_captchainput"); // the code page has turned in
        // The server keeps the last code sent to each phone, so the test types the real code.
        type("item_regmsg_captchainput", server.lastSmsCode(phone));
        type("item_regmsg_passwd", password);
        click("register_btn");
    }

    /** What the captcha image shows, once the server has made it. */
    private String captcha() throws Exception {
        // Read by reflection from the current screen, so the current screen must be a
        // RegOrForgetPwdActivity. The value is turned into a string to look the captcha up on the
        // server.
        Field field = RegOrForgetPwdActivity.class.getDeclaredField("captchaSeed");
        field.setAccessible(true);
        String seed = String.valueOf(field.get(device.current()));
        // Polls up to 5 s until the server has made the image for this seed; a missing text fails
        // the assertion with its message.
        for (int i = 0; i < 50 && server.captchaText(seed) == null; i++) {
            device.waitFor(100);
        }
        assertNotNull("no captcha image loaded", server.captchaText(seed));
        return server.captchaText(seed);
    }

    /** Taps the view and returns the toast that follows, once the server has answered. */
    private String tap(String id) {
        // Cleared so toast() is null until this click's toast arrives.
        ShadowToast.reset();
        click(id);
        for (int i = 0; i < 50 && toast() == null; i++) {
            device.waitFor(100);
        }
        return toast();
    }

    private static UserManager users() {
        // The same stored session the app uses, read from the running application.
        return UserManager.getInstance(RuntimeEnvironment.getApplication());
    }
}
