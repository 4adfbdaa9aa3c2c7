package com.zalbevia.student;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zalbevia.student.activity.BookDetailActivity;
import com.zalbevia.student.activity.StudentHwCoverActivity;
import com.zalbevia.student.manager.AnimationHelper;
import com.zalbevia.student.manager.AudioPlayer;
import com.zalbevia.student.manager.BusManager;
import com.zalbevia.student.manager.HomeworkManager;
import com.zalbevia.student.manager.ImageLoader;
import com.zalbevia.student.manager.DbManager;
import com.zalbevia.student.manager.UserManager;
import com.zalbevia.student.response.vo.HwTypeAndMode;
import com.zalbevia.util.DisplayUtil;

import de.greenrobot.event.EventBus;

import org.junit.Before;

import java.lang.reflect.Field;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Reaches homework as the student does: from the homework list through its cover, or from a book of the learning tab.
 */
public abstract class HomeworkTestBase extends AppTestBase {

    /**
     * Each test stands for a fresh start of the app on a fresh device: the app's singletons, its event bus and its
     * click guard, kept by the test process from an earlier test (with that test's screens, files and database),
     * start over.
     */
    @Before
    public void freshProcess() throws Exception {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        for (Class<?> singleton : new Class<?>[]{UserManager.class, AudioPlayer.class, AnimationHelper.class,
                DbManager.class, ImageLoader.class, HomeworkManager.class, BusManager.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        Field lastClick = DisplayUtil.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, -1000);
    }

    /** Logs in and opens the homework of that title on its cover, its files downloaded. */
    protected void openCover(String title) {
        logIn();
        device.waitFor(1000);
        scrollTo("pulllistview", title);
        tap(title);
        waitUntil(StudentHwCoverActivity.class, 5000);
        waitForText("开始作业", 10000);
    }

    protected <T extends Activity> T startHomework(String title, Class<T> screen) {
        openCover(title);
        click("studenthwcover_primary_btn");
        return waitUntil(screen, 5000);
    }

    /** Logs in and opens an entry (by its name) of a lesson or topic of a book in the learning tab. */
    protected <T extends Activity> T openBookEntry(String book, String lesson, String entry, Class<T> screen) {
        logIn();
        click("tab_btnbook");
        waitForText(book, 5000);
        tap(book);
        waitUntil(BookDetailActivity.class, 5000);
        waitForText(lesson, 5000);
        tap(lesson);
        // the entries show as icons: the one named so
        for (long waited = 0; waited < 5000 && device.find("bookdetail_booktype_grid") == null; waited += 100) {
            device.waitFor(100);
        }
        AdapterView<?> grid = (AdapterView<?>) view("bookdetail_booktype_grid");
        device.waitFor(100);
        for (int i = 0; i < grid.getCount(); i++) {
            if (entry.equals(((HwTypeAndMode) grid.getItemAtPosition(i)).name)) {
                grid.performItemClick(grid.getChildAt(i), i, grid.getItemIdAtPosition(i));
                device.settle();
                return waitUntil(screen, 10000);
            }
        }
        fail("no entry " + entry);
        return null;
    }

    /** Records every sentence of the dubbing screen in turn; each take stops at its sentence's length. */
    protected void dubAllSentences(int count) {
        for (int i = 1; i <= count; i++) {
            click("studenthwdetail_record_btn");
            waitForText("已完成" + i + "/" + count, 5000);
            if (i < count) {
                click("studenthwdetail_next_btn");
                device.waitFor(600);
            }
        }
    }

    protected void waitForText(String text, long millis) {
        for (long waited = 0; waited < millis && device.findText(text) == null; waited += 100) {
            device.waitFor(100);
        }
        assertNotNull("no visible text " + text + " in " + texts(device.root()), device.findText(text));
    }

    /** Scrolls the list of that id name row by row until the text shows. */
    protected void scrollTo(String listId, String text) {
        AdapterView<?> list = (AdapterView<?>) view(listId);
        for (int i = 0; i < list.getCount() && device.findText(text) == null; i++) {
            list.setSelection(i);
            device.waitFor(50);
        }
    }

    private static String texts(View view) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return "";
        }
        String texts = view instanceof TextView ? ((TextView) view).getText() + "|" : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts += texts(((ViewGroup) view).getChildAt(i));
        }
        return texts;
    }

    /** Taps a text once it shows. */
    protected void tap(String text) {
        waitForText(text, 3000);
        assertTrue("nothing takes a tap at " + text, device.tap(text));
    }

}
