package com.zalbevia.student;

import com.zalbevia.student.activity.LoginActivity;
import com.zalbevia.student.activity.MainActivity;
import com.zalbevia.student.activity.UserGuideActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LaunchTest extends AppTestBase {

    @Test
    public void firstLaunchShowsTheGuideAndLaterLaunchesTheLogin() {
        device.launch(MainActivity.class);
        device.waitFor(3000);
        assertEquals(UserGuideActivity.class, device.current().getClass());

        device.launch(MainActivity.class);
        waitUntil(LoginActivity.class, 10000);
    }

    @Test
    public void seededStudentLogsInToTheTabs() {
        logIn();
        assertEquals("登录成功", toast());
    }
}
