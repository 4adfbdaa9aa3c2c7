/*
 * Robolectric tests of the messages tab and the screens it leads to: the latest announcement and
 * notice with their unread counts, the class list, the two notice lists, the no-network hint and
 * its retry, the school home and its web page. Data comes from the test backend; stopping it makes
 * the screens fall back to the hint, and an announcement event on BusManager makes the tab fetch
 * again. The list views carry header and footer views, so row positions and counts are offset by
 * them.
 */
package com.zalbevia.student;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalbevia.student.activity.LexueWebViewActivity;
import com.zalbevia.student.activity.MainActivity;
import com.zalbevia.student.activity.NoticeListActivity;
import com.zalbevia.student.activity.OrgHomeActivity;
import com.zalbevia.student.activity.TabActivity;
import com.zalbevia.student.event.EventMessages;
import com.zalbevia.student.manager.BusManager;
import com.zalbevia.student.manager.UserManager;

import org.junit.Test;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The messages tab, the notice lists, the school home and its web page. */
public class MessagesTest extends AppTestBase {

    @Test
    public void messagesTabShowsTheLatestNoticesAndTheClasses() {
        logIn();
        click("tab_btnclass");
        // Waits for the announcement to arrive; both headers show two unread items.
        waitForText("header_orgnotice_message", "寒假安排: 寒假从1月20日开始，请同学们注意安全。", 5000);
        assertEquals("2", text("header_orgnotice_new"));
        assertEquals("王芳老师布置了新作业：Unit 1 Hello", text("header_studentnotice_message"));
        assertEquals("2", text("header_studentnotice_new"));

        ListView list = (ListView) view("pulllistview");
        // Adapter positions include the header views, so the first class row comes right after
        // them.
        int row = list.getHeaderViewsCount();
        assertEquals("三年级 - 1班", ((TextView) list.getAdapter().getView(row, null, list)
                .findViewById(R.id.item_classlist_name)).getText().toString());
        // Tapping a class shows its latest notice in a confirm dialog.
        list.performItemClick(null, row, 0);
        device.waitFor(1000);
        assertEquals("明天上午第二节课听写单词。", text("dialog_confirmcancel_title"));
    }

    @Test
    public void noticeListsShowTheAnnouncementsAndTheStudentsNotices() {
        logIn();
        click("tab_btnclass");
        waitForText("header_orgnotice_new", "2", 5000);
        click("header_orgnotice_container");
        waitUntil(NoticeListActivity.class, 3000);
        device.waitFor(1000);
        assertEquals("公告", text("header_title"));
        ListView list = (ListView) view("pulllistview");
        // Three announcements, plus the list's header and footer views that the adapter also
        // counts.
        assertEquals(3 + list.getHeaderViewsCount() + list.getFooterViewsCount(), list.getAdapter().getCount());
        assertEquals("寒假安排", ((TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list)
                .findViewById(R.id.item_orgnotice_title)).getText().toString());

        device.back();
        waitUntil(TabActivity.class, 3000);
        // Opening the announcements clears their unread badge on the tab.
        assertTrue(device.find("header_orgnotice_new") == null);
        click("header_studentnotice_container");
        waitUntil(NoticeListActivity.class, 3000);
        device.waitFor(1000);
        assertEquals("通知", text("header_title"));
        list = (ListView) view("pulllistview");
        assertEquals(3 + list.getHeaderViewsCount() + list.getFooterViewsCount(), list.getAdapter().getCount());
    }

    @Test
    public void noticeListWithoutTheServerShowsTheNetworkHint() throws Exception {
        logIn();
        click("tab_btnclass");
        waitForText("header_orgnotice_new", "2", 5000);
        server.stop();
        click("header_orgnotice_container");
        waitUntil(NoticeListActivity.class, 3000);
        device.waitFor(2000);
        ImageView hint = (ImageView) view("hintview_image");
        // The hint shows the no-network picture, checked by the resource it was created from.
        assertEquals(R.drawable.bg_nonenet, shadowOf(hint.getDrawable()).getCreatedFromResId());
        assertTrue(device.find("pulllistview") == null);

        // a tap on the hint asks again, and fails again
        click("hintview");
        device.waitFor(1000);
        assertEquals(R.drawable.bg_nonenet, shadowOf(hint.getDrawable()).getCreatedFromResId());
        assertTrue(device.find("pulllistview") == null);
        // Puts a fresh backend on port 8090, the same port as the page URL checked in the school
        // home test.
        server = BackendServer.start(8090);
    }

    @Test
    public void messagesTabShowsTheListAgainWhenAFailedLoadIsFetchedAgain() throws Exception {
        logIn();
        // The backend is stopped before the relaunch, so the messages tab's first load fails and
        // shows the hint.
        server.stop();
        device.launch(MainActivity.class);
        waitUntil(TabActivity.class, 10000);
        click("tab_btnclass");
        device.waitFor(1000);
        view("hintview_image");
        assertTrue(device.find("pulllistview") == null);

        // the network is back, and a new announcement's push fetches the tab again
        server.restart();
        // Posting this event makes the tab fetch again; the list replaces the hint.
        BusManager.getInstance().post(new EventMessages.OrgAnnouncementEvent());
        waitForText("header_orgnotice_new", "2", 5000);
        assertTrue(device.find("hintview_image") == null);
    }

    @Test
    public void schoolHomeShowsTheSchoolAndOpensItsWebPage() {
        logIn();
        // the school home shows the student info that the homework tab fetches after login
        for (int waited = 0; waited < 5000 && UserManager.getInstance().getStudentInfo() == null; waited += 100) {
            device.waitFor(100);
        }
        click("header_right_btn");
        waitUntil(OrgHomeActivity.class, 3000);
        assertEquals("学校首页", text("header_title"));
        assertEquals("晨光外语学校", text("activity_orghome_orgname"));
        assertEquals("010-62000000", text("activity_orghome_call_text"));
        assertEquals("北京市海淀区学院路1号", text("activity_orghome_address_text"));

        click("activity_orghome_website_container");
        // waitUntil hands back the activity it waited for, kept here to check later that it
        // finishes.
        LexueWebViewActivity web = waitUntil(LexueWebViewActivity.class, 3000);
        assertEquals("学校首页", text("header_title"));
        WebView webView = (WebView) view("activity_weborg_webview");
        // The website row opens the school page served by the local backend.
        assertEquals("http://localhost:8090/media/org.html", shadowOf(webView).getLastLoadedUrl());

        // the page's file input: the device's gallery answers the chooser
        final Uri[][] chosen = new Uri[1][];
        // The page's file input is simulated by asking the Chrome client to show a file chooser;
        // settle lets the device's gallery answer.
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                chosen[0] = value;
            }
        }, null);
        device.settle();
        assertNotNull(chosen[0]);
        // The chosen file is the device's picture.
        assertEquals(Uri.fromFile(device.picture), chosen[0][0]);

        click("header_left_btn");
        // The left header button finishes the web page and returns to the school home.
        assertTrue(web.isFinishing());
        waitUntil(OrgHomeActivity.class, 3000);
    }
}
