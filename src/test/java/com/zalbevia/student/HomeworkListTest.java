/*
 * Checks the homework list screen, opened from the tab's unfinished container by `openList`: its
 * unfinished and finished tabs, opening a row, pull-to-refresh, paging, reloading after a submit
 * event, and the no-network hint. `server.publish` adds homework on the backend between loads.
 * `rows()` counts only the homework rows of the adapter, so each count is the number of homework
 * loaded.
 */
package com.zalbevia.student;

import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.zalbevia.student.activity.StudentHwCoverActivity;
import com.zalbevia.student.activity.StudentHwListActivity;
import com.zalbevia.student.event.EventMessages;
import com.zalbevia.student.manager.BusManager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The homework list. */
public class HomeworkListTest extends AppTestBase {

    @Test
    public void listShowsOpenAndFinishedHomeworkAndOpensOne() {
        openList();
        assertTrue(view("header_unfinish").isSelected());
        // The backend starts with eight unfinished homework.
        assertEquals(8, rows());
        assertEquals("Unit 1 Hello", text("item_studenthw_list_title"));
        assertEquals("未完成", text("item_studenthw_list_status"));

        click("header_finish");
        device.waitFor(1000);
        // The two tab headers are selected one at a time: choosing finished deselects unfinished.
        assertTrue(view("header_finish").isSelected());
        assertFalse(view("header_unfinish").isSelected());
        assertEquals(3, rows());
        assertEquals("Animals quiz", text("item_studenthw_list_title"));
        assertEquals("已完成", text("item_studenthw_list_status"));
        AdapterView<?> list = (AdapterView<?>) view("pulllistview");
        // Adapter position 2 is the first homework row after the two headers; `getChildAt`
        // subtracts the first visible position to get that row's view.
        list.performItemClick(list.getChildAt(2 - list.getFirstVisiblePosition()), 2, list.getItemIdAtPosition(2));
        device.settle();
        waitUntil(StudentHwCoverActivity.class, 3000);
        assertEquals("Animals quiz", text("header_title"));
    }

    @Test
    public void listRefreshesAndPagesByFifteen() {
        openList();
        assertEquals(8, rows());
        for (int i = 0; i < 10; i++) {
            // Ten more published makes 18, but the refresh shows 15, one page's worth.
            server.publish(101, 1);
        }
        device.swipe(view("pulllistview"), 400);
        device.waitFor(1000);
        assertEquals(15, rows());

        // A swipe up loads the next page: 15 + 3 = 18.
        device.swipe(view("pulllistview"), -3000);
        device.waitFor(1000);
        assertEquals(18, rows());
        // all shown: no further page is asked for
        server.publish(101, 1);
        device.swipe(view("pulllistview"), -3000);
        device.waitFor(1000);
        // The count stays 18 though the server now holds a 19th.
        assertEquals(18, rows());
    }

    @Test
    public void afterASubmitTheListLoadsAgainWhenShownAgain() {
        openList();
        AdapterView<?> list = (AdapterView<?>) view("pulllistview");
        list.performItemClick(list.getChildAt(2 - list.getFirstVisiblePosition()), 2, list.getItemIdAtPosition(2));
        device.settle();
        waitUntil(StudentHwCoverActivity.class, 3000);
        // Published before the refresh event, so the reload that follows sees 8 + 1 = 9 rows.
        server.publish(102, 1);
        // what a homework screen posts once its submit went through
        BusManager.getInstance().post(new EventMessages.HwRefreshEvent());
        // The reload happens only once the list is shown again.
        device.back();
        waitUntil(StudentHwListActivity.class, 3000);
        device.waitFor(1000);
        assertEquals(9, rows());
    }

    @Test
    public void listWithoutTheServerShowsTheNetworkHintAndRetries() throws Exception {
        logIn();
        device.waitFor(500);
        server.stop();
        // The server is down before the list opens, so its first load fails.
        click("header_hwinfo_unfinished_container");
        waitUntil(StudentHwListActivity.class, 3000);
        device.waitFor(1000);
        assertEquals("网络连接失败，请检查网络", toast());
        ImageView hint = (ImageView) view("hintview_image");
        assertEquals(R.drawable.bg_nonenet, shadowOf(hint.getDrawable()).getCreatedFromResId());

        server.restart();
        // Tapping the hint retries; on success the hint is removed and the eight rows show.
        click("hintview_image");
        device.waitFor(1000);
        assertNull(device.find("hintview_image"));
        assertEquals(8, rows());
    }

    private void openList() {
        logIn();
        click("header_hwinfo_unfinished_container");
        waitUntil(StudentHwListActivity.class, 3000);
        device.waitFor(1000);
    }

    /** Homework rows of the list on the shown page. */
    private int rows() {
        ListView list = (ListView) view("pulllistview");
        // Subtracts the list's header and footer views from its count.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
