package com.zalbevia.student;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zalbevia.student.activity.LoginActivity;
import com.zalbevia.student.activity.MainActivity;
import com.zalbevia.student.activity.TabActivity;
import com.zalbevia.student.activity.VideoActivity;
import com.zalbevia.student.manager.AnimationHelper;
import com.zalbevia.student.manager.AppInfoUtil;
import com.zalbevia.student.manager.AudioPlayer;
import com.zalbevia.student.manager.BusManager;
import com.zalbevia.student.manager.HomeworkManager;
import com.zalbevia.student.manager.ImageLoader;
import com.zalbevia.student.manager.DbManager;
import com.zalbevia.student.manager.UserManager;
import com.zalbevia.util.DisplayUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import de.greenrobot.event.EventBus;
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
        forgetAppState();
        server = BackendServer.start(8090);
    }

    /** Robolectric keeps the app's classes from test to test: their singletons start afresh, as in a new process. */
    private static void forgetAppState() throws Exception {
        if (AudioPlayer.getInstance() != null) {
            AudioPlayer.getInstance().stop();
        }
        for (Class<?> manager : new Class<?>[] {UserManager.class, DbManager.class, BusManager.class,
                AudioPlayer.class, AnimationHelper.class, ImageLoader.class, HomeworkManager.class}) {
            setStatic(manager, "instance", null);
        }
        setStatic(EventBus.class, "defaultInstance", null);
        setStatic(VideoActivity.class, "sharedVideoView", null);
        Field interval = DisplayUtil.class.getDeclaredField("FAST_CLICK_INTERVAL");
        interval.setAccessible(true);
        setStatic(DisplayUtil.class, "lastClickTime", -interval.getLong(null));
    }

    private static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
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

    /** Taps row N of a list or grid. */
    protected void item(String id, int position) {
        AdapterView<?> list = (AdapterView<?>) view(id);
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
        device.settle();
    }

    /** Runs the app until a view of this id name shows, at most 5 s. */
    protected void waitForView(String id) {
        for (int waited = 0; waited < 5000 && device.find(id) == null; waited += 100) {
            device.waitFor(100);
        }
        view(id);
    }

    /** Runs the app until the view shows this text, at most the given time. */
    protected void waitForText(String id, String expected, long millis) {
        for (long waited = 0; waited < millis && !expected.equals(shown(id)); waited += 100) {
            device.waitFor(100);
        }
        assertEquals(expected, text(id));
    }

    /** Runs the app until this toast shows, at most the given time. */
    protected void waitForToast(String expected, long millis) {
        for (long waited = 0; waited < millis && !expected.equals(toast()); waited += 100) {
            device.waitFor(100);
        }
        assertEquals(expected, toast());
    }

    private String shown(String id) {
        View view = device.find(id);
        return view instanceof TextView ? ((TextView) view).getText().toString() : null;
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
