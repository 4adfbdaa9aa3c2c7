package com.zalbevia.student;

import com.zalbevia.student.activity.LoginActivity;
import com.zalbevia.student.activity.MainActivity;
import com.zalbevia.student.activity.UserGuideActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;
import shell.Device;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private BackendServer server;
    private final Device device = new Device();

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(8090);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void firstLaunchShowsTheGuideAndLaterLaunchesTheLogin() {
        device.launch(MainActivity.class);
        device.waitFor(3000);
        assertEquals(UserGuideActivity.class, device.current().getClass());

        device.launch(MainActivity.class);
        device.waitFor(8000);
        assertEquals(LoginActivity.class, device.current().getClass());
    }
}
