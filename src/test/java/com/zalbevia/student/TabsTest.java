/*
 * Exercises TabActivity's four tabs, the double back to exit, the homework tab's header and list,
 * and push handling. Tests log in through AppTestBase and steer the local server with stop,
 * restart and publish to reach offline and new-homework states. push() sends the same broadcast
 * the push client would, with the payload {"type":n}, so the app's receiver handles it as a real
 * push. PushCache keeps a push opened before login until the login opens it, and each push test
 * checks that the cache ends up empty.
 */
package com.zalbevia.student;

import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.zalbevia.student.activity.LoginActivity;
import com.zalbevia.student.activity.MainActivity;
import com.zalbevia.student.activity.OrgHomeActivity;
import com.zalbevia.student.activity.StudentHwCoverActivity;
import com.zalbevia.student.activity.StudentHwListActivity;
import com.zalbevia.student.activity.TabActivity;
import com.zalbevia.student.manager.AppInfoUtil;
import com.zalbevia.student.manager.PushCache;
import com.zalbevia.student.manager.UserManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tabs and the back key, the homework tab, push notifications. */
public class TabsTest extends AppTestBase {

    /**
     * The tips the homework header may show; the test only needs the current tip to be one of them
     * and to change.
     */
    private static final List<String> TIPS = Arrays.asList("每天坚持跟读，发音会越来越好。", "完成作业可以获得积分哦。", "每日签到也能领积分。");

    @Test
    public void tabsSwitchAndTheBackKeyTwiceExits() {
        logIn();
        view("tab_mytask");
        click("tab_btnbook");
        view("tab_mybook");
        // Only the homework tab has the task view and the header's right button, so both are gone
        // on the book tab.
        assertNull(device.find("tab_mytask"));
        assertNull(device.find("header_right_btn"));
        // The selected state sits on each tab's title view, and only the active tab's title is
        // selected.
        assertTrue(view("tab_btnbook").findViewById(R.id.item_tab_title).isSelected());
        assertFalse(view("tab_btnhw").findViewById(R.id.item_tab_title).isSelected());
        click("tab_btnclass");
        view("tab_myclass");
        click("tab_btnme");
        view("tab_myinfo");
        click("tab_btnhw");
        view("tab_mytask");
        click("header_right_btn");
        // The header's right button on the homework tab opens OrgHomeActivity, and back returns to
        // the tabs.
        waitUntil(OrgHomeActivity.class, 3000);
        device.back();
        waitUntil(TabActivity.class, 3000);

        // The first back only shows a toast and stays on the tabs; a second back soon after
        // finishes every activity.
        device.back();
        assertEquals("再按一次退出程序", toast());
        assertEquals(TabActivity.class, device.current().getClass());
        device.back();
        assertTrue(device.isEmpty());
    }

    @Test
    public void aSecondBackAfterThreeSecondsOnlyWarnsAgain() {
        logIn();
        device.back();
        // Waiting 3.1 s puts the second back outside the exit window, so it shows one more toast
        // instead of exiting.
        device.waitFor(3100);
        int shown = ShadowToast.shownToastCount();
        device.back();
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        assertEquals("再按一次退出程序", toast());
        assertEquals(TabActivity.class, device.current().getClass());
    }

    @Test
    public void homeworkTabShowsTheStudentAndOpensAHomework() {
        logIn();
        device.waitFor(500);
        // The counts, level and grade come from the logged-in student's data on the server.
        assertEquals("8", text("header_hwinfo_unfinished_count"));
        assertEquals("3", text("header_hwinfo_finished_count"));
        assertEquals("LV3", text("header_hwinfo_level"));
        assertEquals("三年级", text("header_hwinfo_grade"));
        assertEquals("签到", text("header_hwinfo_checkin"));
        String tip = text("header_hwinfo_tip_current");
        assertTrue(tip, TIPS.contains(tip));
        // Polls every 100 ms for up to 10 s until the tip text changes, and the next assertion
        // checks that the new tip is also from TIPS.
        for (int waited = 0; waited < 10000 && tip.equals(text("header_hwinfo_tip_current")); waited += 100) {
            device.waitFor(100);
        }
        assertTrue(TIPS.contains(text("header_hwinfo_tip_current")) && !tip.equals(text("header_hwinfo_tip_current")));

        assertEquals("Unit 1 Hello", text("item_studenthw_list_title"));
        // Position 2 of the pull list opens the cover of "Unit 1 Hello", as the cover's title
        // confirms.
        item("pulllistview", 2);
        waitUntil(StudentHwCoverActivity.class, 3000);
        assertEquals("Unit 1 Hello", text("header_title"));
        device.back();
        click("header_hwinfo_finished_container");
        waitUntil(StudentHwListActivity.class, 3000);
    }

    @Test
    public void homeworkTabWithoutTheServerKeepsItsRowsElseShowsTheNetworkHint() throws Exception {
        logIn();
        device.waitFor(500);
        // With the server stopped, pull-to-refresh shows the network toast, keeps the rows already
        // loaded, and leaves no student info.
        server.stop();
        device.swipe(view("pulllistview"), 400);
        device.waitFor(1000);
        assertEquals("网络连接失败，请检查网络", toast());
        assertEquals("Unit 1 Hello", text("item_studenthw_list_title"));
        assertNull(UserManager.getInstance().getStudentInfo());

        // started again while offline: nothing cached, so the hint; a tap on it loads once the server is back
        device.launch(MainActivity.class);
        waitUntil(TabActivity.class, 5000);
        device.waitFor(1000);
        // getCreatedFromResId gives the resource the hint image was built from, here the
        // no-network picture.
        assertEquals(R.drawable.bg_nonenet, shadowOf(((android.widget.ImageView) view("hintview_image")).getDrawable()).getCreatedFromResId());
        assertNull(device.find("item_studenthw_list_title"));
        server.restart();
        click("frag_hintview");
        device.waitFor(1000);
        assertNull(device.find("frag_hintview"));
        assertEquals("Unit 1 Hello", text("item_studenthw_list_title"));
    }

    @Test
    public void openedHomeworkPushShowsTheHomeworkList() {
        logIn();
        // An opened push of type 1 opens the homework list directly, and nothing is left pending
        // in PushCache.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, 1, "王芳老师布置了新作业");
        waitUntil(StudentHwListActivity.class, 3000);
        device.waitFor(500);
        assertEquals("Unit 1 Hello", text("item_studenthw_list_title"));
        assertNull(PushCache.getPendingPush(RuntimeEnvironment.getApplication()));
        device.back();
        waitUntil(TabActivity.class, 3000);
    }

    @Test
    public void arrivingPushReloadsTheTabAndOnlyHomeworkPushesOpenTheList() {
        logIn();
        device.waitFor(500);
        // The server gets one more homework before the push arrives, so the reload raises the
        // unfinished count from 8 to 9 while the tabs stay in front.
        server.publish(102, 1);
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, 1, "新作业");
        device.waitFor(1000);
        assertEquals(TabActivity.class, device.current().getClass());
        assertEquals("9", text("header_hwinfo_unfinished_count"));
        assertNull(PushCache.getPendingPush(RuntimeEnvironment.getApplication()));

        // an opened school announcement only brings the app up, and is handled once
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, 6, "学校发布了新公告");
        // A type 6 push leaves the tabs in front and is not kept for later.
        device.waitFor(500);
        assertEquals(TabActivity.class, device.current().getClass());
        assertNull(PushCache.getPendingPush(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void pushOpenedWhileLoggedOutWaitsForTheLogin() {
        // Marking the guide as shown makes launch go straight to login.
        AppInfoUtil.markGuideShown(RuntimeEnvironment.getApplication());
        device.launch(MainActivity.class);
        waitUntil(LoginActivity.class, 10000);
        // While logged out, an opened push keeps the login screen and is stored with its type 2.
        // After login it opens the homework list and is cleared.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, 2, "你的作业已批改");
        waitUntil(LoginActivity.class, 3000);
        assertEquals(2, PushCache.getPendingPush(RuntimeEnvironment.getApplication()).type);
        type("login_phone", PHONE);
        type("login_password", PASSWORD);
        click("login_loginbtn");
        waitUntil(StudentHwListActivity.class, 5000);
        assertNull(PushCache.getPendingPush(RuntimeEnvironment.getApplication()));
    }

    /** The push client's broadcast for a push with the app's payload {"type":type}. */
    private void push(String action, int type, String alert) {
        // The package and the category are both set to the app's package, so only the app's own
        // receiver gets the broadcast. The JSON payload goes in EXTRA_EXTRA and the shown text in
        // EXTRA_ALERT, and device.settle() follows so the next checks see the push handled.
        Intent intent = new Intent(action);
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        intent.addCategory(RuntimeEnvironment.getApplication().getPackageName());
        intent.putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":" + type + "}");
        intent.putExtra(JPushInterface.EXTRA_ALERT, alert);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        device.settle();
    }
}
