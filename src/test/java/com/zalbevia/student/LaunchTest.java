/*
 * Robolectric tests of what a launch of MainActivity leads to: the guide on a first launch, the
 * login screen, the tabs for a stored login, and a cached start-up ad shown before the login.
 * Before each test the stored login and the cached ad are cleared. launchAndFetchAd makes one
 * launch past the guide, so the ad record and its image file are cached for the next launch. Most
 * checks poll, with a time limit, for the expected current activity.
 */
package com.zalbevia.student;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.zalbevia.student.activity.AdActivity;
import com.zalbevia.student.activity.LoginActivity;
import com.zalbevia.student.activity.MainActivity;
import com.zalbevia.student.activity.TabActivity;
import com.zalbevia.student.activity.UserGuideActivity;
import com.zalbevia.student.manager.AppInfoUtil;
import com.zalbevia.student.manager.UserManager;
import com.zalbevia.student.response.HomepageImageResponse;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class LaunchTest extends AppTestBase {

    @Before
    public void signedOutWithNoAd() {
        // the session store outlives one test's app
        users().setLoginResponse(null);
        // With no cached ad, the first launch cannot detour through AdActivity, so the guide and
        // login checks see the screen they expect.
        users().setHomepageImage(null);
    }

    @Test
    public void firstLaunchShowsTheGuideAndLaterLaunchesTheLogin() {
        device.launch(MainActivity.class);
        device.waitFor(3000);
        assertEquals(UserGuideActivity.class, device.current().getClass());

        // A second launch of the same install skips the guide.
        device.launch(MainActivity.class);
        waitUntil(LoginActivity.class, 10000);
    }

    @Test
    public void seededStudentLogsInToTheTabs() {
        // The toast reads "login succeeded".
        logIn();
        assertEquals("登录成功", toast());
    }

    @Test
    public void loggedInStudentLaunchesIntoTheTabs() {
        logIn();
        device.launch(MainActivity.class);
        waitUntil(TabActivity.class, 10000);
    }

    @Test
    public void guideDotsFollowThePagesAndTheLastPageOpensTheLogin() {
        device.launch(MainActivity.class);
        waitUntil(UserGuideActivity.class, 3000);
        RadioGroup dots = (RadioGroup) view("userguide_pagecontrol");
        assertEquals(id("userguide_rbtn1"), dots.getCheckedRadioButtonId());
        ((ViewPager) view("userguide_viewpager")).setCurrentItem(3, false);
        device.settle();
        assertEquals(id("userguide_rbtn4"), dots.getCheckedRadioButtonId());
        click("item_userguide_launch");
        waitUntil(LoginActivity.class, 1000);
        // Leaving through the last page's button clears the first-launch flag.
        assertFalse(AppInfoUtil.isFirstLaunch(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void startUpAdShowsTheCachedImageThenTheLogin() {
        HomepageImageResponse ad = launchAndFetchAd();
        device.launch(MainActivity.class);
        waitUntil(AdActivity.class, 3000);
        ImageView image = (ImageView) view("ad_img");
        // Polls up to 30 × 100 ms, about 3 s, for the cached image to load into the view.
        for (int i = 0; i < 30 && image.getDrawable() == null; i++) {
            device.waitFor(100);
        }
        assertNotNull(image.getDrawable());
        // After showing the image, the ad screen moves on to the login by itself.
        waitUntil(LoginActivity.class, 6000);

        // the ad's file is gone: no ad, straight on
        assertTrue(new File(ad.path).delete());
        device.launch(MainActivity.class);
        device.waitFor(2100);
        assertEquals(LoginActivity.class, device.current().getClass());
    }

    @Test
    public void adRefreshStoresTheServersImageAndDeletesTheReplacedFile() throws Exception {
        HomepageImageResponse ad = launchAndFetchAd();
        // The cached record keeps the server's URL, text and expiry, and a local path in the
        // download directory with the same file name as the URL.
        assertTrue(ad.imgUrl.endsWith("/media/homepage.png"));
        assertEquals("英语节活动火热进行中", ad.desc);
        assertTrue(ad.expireTime > System.currentTimeMillis());
        assertEquals(AppInfoUtil.getDownloadDir() + "homepage.png", ad.path);

        // an image cached under another name is replaced once the new one is down
        File old = new File(AppInfoUtil.getDownloadDir(), "old_ad.png");
        assertTrue(old.createNewFile());
        // Points the cached record at a different file, so the refresh on the next launch must
        // replace it; the loop then waits up to 3 s for that file to go.
        ad.path = old.getPath();
        users().setHomepageImage(ad);
        device.launch(MainActivity.class);
        for (int i = 0; i < 30 && old.exists(); i++) {
            device.waitFor(100);
        }
        assertFalse(old.exists());
        // The record now points at the newly downloaded image.
        assertEquals(AppInfoUtil.getDownloadDir() + "homepage.png", users().getHomepageImage().path);
    }

    /** A launch past the guide, which caches the server's start-up ad for the next launch. */
    private HomepageImageResponse launchAndFetchAd() {
        // Marking the guide as shown makes this launch go on to the login instead of the guide.
        AppInfoUtil.markGuideShown(RuntimeEnvironment.getApplication());
        device.launch(MainActivity.class);
        waitUntil(LoginActivity.class, 5000);
        HomepageImageResponse ad = users().getHomepageImage();
        assertNotNull(ad);
        // The metadata alone is not enough; the image file must also be on disk.
        assertTrue(new File(ad.path).exists());
        return ad;
    }

    private static UserManager users() {
        // The shared UserManager for the test application.
        return UserManager.getInstance(RuntimeEnvironment.getApplication());
    }

    private static int id(String name) {
        // Resolves a view id from its resource name, as used in the layouts; getIdentifier gives 0
        // when no such name exists.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id",
                RuntimeEnvironment.getApplication().getPackageName());
    }
}
