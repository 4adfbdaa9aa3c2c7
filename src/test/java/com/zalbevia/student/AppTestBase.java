package com.zalbevia.student;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.zalbevia.student.activity.LoginActivity;
import com.zalbevia.student.activity.MainActivity;
import com.zalbevia.student.activity.TabActivity;
import com.zalbevia.student.manager.AppInfoUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;
import shell.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Runs the app on the device stand-in against a fresh stand-in server, and reaches views by their id names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final String PHONE = "13800000001";
    protected static final String PASSWORD = "123456";

    protected BackendServer server;
    protected final Device device = new Device();

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(8090);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts the app past the guide and logs the seeded student in on the login screen. */
    protected TabActivity logIn() {
        AppInfoUtil.markGuideShown(RuntimeEnvironment.getApplication());
        device.launch(MainActivity.class);
        waitUntil(LoginActivity.class, 10000);
        type("login_phone", PHONE);
        type("login_password", PASSWORD);
        click("login_loginbtn");
        return waitUntil(TabActivity.class, 5000);
    }

    /** Runs the app until the given screen is the current one, at most the given time. */
    protected <T extends Activity> T waitUntil(Class<T> screen, long millis) {
        for (long waited = 0; waited < millis && !screen.isInstance(device.current()); waited += 100) {
            device.waitFor(100);
        }
        assertEquals(screen, device.current() == null ? null : device.current().getClass());
        return screen.cast(device.current());
    }

    protected View view(String id) {
        View view = device.find(id);
        assertNotNull("no visible view " + id, view);
        return view;
    }

    protected void click(String id) {
        view(id).performClick();
        device.settle();
    }

    protected void type(String id, String text) {
        ((TextView) view(id)).setText(text);
    }

    protected String text(String id) {
        return ((TextView) view(id)).getText().toString();
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
