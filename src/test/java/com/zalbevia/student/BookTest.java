/*
 * Exercises the learning tab: tags and their books, a tag's paged book list driven by real touch
 * drags on the PullListView, a book's lesson rows and type grid, and the download-and-open path
 * with its confirm dialog, failure hint and retry. open taps a lesson row, then openType taps a
 * grid cell, confirms any re-download dialog for up to 10 s, finishes the opened screen and waits
 * for BookDetailActivity again. row scrolls a position into view and returns its child, and tap
 * sends the tap to the first clickable view in that row. Stopping and starting the server checks
 * the no-network hints.
 */
package com.zalbevia.student;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.zalbevia.student.activity.BookDetailActivity;
import com.zalbevia.student.activity.BookListActivity;
import com.zalbevia.student.activity.ClickReadActivity;
import com.zalbevia.student.activity.HorizontalReadActivity;
import com.zalbevia.student.activity.HwContentActivity;
import com.zalbevia.student.activity.SelectActivity;
import com.zalbevia.student.activity.SongActivity;
import com.zalbevia.student.activity.StudentHwDetailActivity;
import com.zalbevia.student.activity.TextReadActivity;
import com.zalbevia.student.activity.VerticalReadActivity;
import com.zalbevia.student.adapter.BookListAdapter;

import org.junit.Test;

import server.BackendServer;
import shell.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The learning tab, a tag's book list, a book's lessons and types, and opening what they download. */
public class BookTest extends AppTestBase {

    @Test
    public void learningTabShowsTagsWithBooksAndOpensABook() {
        logIn();
        click("tab_btnbook");
        // The first tag's book view appearing means the tag list has loaded.
        waitForView("item_booktag_book1");
        assertEquals("同步教材", text("item_booktag_name"));
        assertEquals("三年级英语上册", text("item_book_name"));
        click("item_booktag_book1");
        waitUntil(BookDetailActivity.class, 5000);
        assertEquals("三年级英语上册", text("header_title"));
        assertEquals("第1课", text("item_lesson_title"));
    }

    @Test
    public void tagBookListLoadsTheNextPageUntilNoMore() {
        logIn();
        click("tab_btnbook");
        waitForView("item_booktag_book1");
        // Position 0 is the PullListView's header row, so tags start at position 1.
        tap("pulllistview", 2); // the second tag's "更多"
        waitUntil(BookListActivity.class, 5000);
        assertEquals("儿歌动画", text("header_title"));
        // Polls up to 5 s for the first page of books.
        for (int waited = 0; waited < 5000 && books() == 0; waited += 100) {
            device.waitFor(100);
        }
        // The first page holds 18 books. One more page brings the total to 19, and a further swipe
        // gets the "no more" toast with the count unchanged.
        assertEquals(18, books());
        swipeUntil(19);
        swipeUp();
        waitForToast("没有更多了", 10000);
        assertEquals(19, books());
    }

    @Test
    public void lessonTypeDownloadsOnceThenOpensFromTheStore() {
        openBookDetail();
        // Tapping a lesson row shows that lesson's type grid, here with two types.
        tap("bookdetail_listview", 1);
        waitForView("bookdetail_booktype_grid");
        assertEquals(2, ((AdapterView<?>) view("bookdetail_booktype_grid")).getCount());
        // Tapping the mask removes it from the screen.
        click("bookdetail_etixmask");
        assertNull(device.find("bookdetail_maskview"));

        // The first open downloads the lesson, and afterwards its row shows as downloaded.
        open(1, 0, HorizontalReadActivity.class);
        assertEquals("已下载", text("item_lesson_status"));
        // Opens the same content in another mode, so no second download is needed.
        open(1, 1, HwContentActivity.class); // same content, other mode: no second download
    }

    @Test
    public void eachTypeAndModeOpensItsScreen() {
        openBookDetail();
        // Each call is a lesson row, a type index within that lesson's grid, and the screen
        // expected for it.
        open(2, 0, TextReadActivity.class);
        open(2, 1, HwContentActivity.class);
        open(3, 0, VerticalReadActivity.class);
        open(3, 1, HwContentActivity.class);
        open(3, 3, SelectActivity.class);
        open(3, 2, HwContentActivity.class);
        open(3, 4, SelectActivity.class);
        open(4, 0, ClickReadActivity.class);
        open(4, 1, ClickReadActivity.class);

        // a book of type 2 lists the topics of all its lessons, two to a row
        device.back();
        // Back on the tag list, position 2 is the second tag again.
        tap("pulllistview", 2);
        waitUntil(BookListActivity.class, 5000);
        tap("pulllistview", 1);
        waitUntil(BookDetailActivity.class, 5000);
        assertEquals("英文儿歌", text("header_title"));
        open(1, 0, SongActivity.class); // ABC song, type 8
        ((ViewGroup) row("bookdetail_listview", 1)).getChildAt(1).performClick(); // Twinkle twinkle, type 7
        // The grid now shows the types of the topic clicked in that row.
        openType(0, SongActivity.class);
        open(2, 1, StudentHwDetailActivity.class); // At the zoo, type 4, mode 2: the preview
    }

    @Test
    public void unsupportedLessonsTypesAndModesSayWhy() {
        logIn();
        click("tab_btnbook");
        waitForView("item_booktag_book1");
        click("item_booktag_book2");
        waitUntil(BookDetailActivity.class, 5000);
        assertEquals("三年级英语下册", text("header_title"));
        // Rows 4, 3 and 2 of this book each hit a different unsupported case, and each leaves the
        // book detail open.
        tap("bookdetail_listview", 4);
        waitForToast("暂不支持该题型", 10000);
        tap("bookdetail_listview", 3);
        tapType(0);
        waitForToast("不支持的课本类型，请及时更新APP", 10000);
        tap("bookdetail_listview", 2);
        tapType(2);
        waitForToast("不支持的作业类型，请及时更新APP", 10000);
        assertEquals(BookDetailActivity.class, device.current().getClass());
    }

    @Test
    public void changedChecksumAsksAndAFailedDownloadRetriesFromTheHint() throws Exception {
        openBookDetail();
        // Lesson 3 is downloaded here first, so the dialog below is asked about a copy already on
        // the device.
        open(3, 0, VerticalReadActivity.class);
        tap("bookdetail_listview", 3);
        tapType(2);
        waitForView("dialog_confirmcancel_title");
        assertEquals("课本有更新，是否重新下载？", text("dialog_confirmcancel_title"));
        // Cancelling closes the dialog without downloading or leaving the screen.
        click("dialog_confirmcancel_cancel");
        assertNull(device.find("dialog_confirmcancel_title"));
        assertEquals(BookDetailActivity.class, device.current().getClass());

        tap("bookdetail_listview", 3);
        tapType(2);
        waitForView("dialog_confirmcancel_confirm");
        // Stopped before confirming, so the download fails and the no-network hint shows.
        server.stop();
        click("dialog_confirmcancel_confirm");
        waitForToast("下载失败", 10000);
        assertEquals(R.drawable.bg_nonenet, hintImage());
        // A new server on the same port lets the tap on the hint retry the download and open the
        // screen.
        server = BackendServer.start(8090);
        click("hintview");
        waitUntil(HwContentActivity.class, 10000);
    }

    @Test
    public void bookListShowsTheNoNetworkAndNoBookHints() throws Exception {
        logIn();
        click("tab_btnbook");
        waitForView("item_booktag_book1");
        // Position 3 is the third tag.
        tap("pulllistview", 3); // "英语绘本" has no books yet
        waitUntil(BookListActivity.class, 5000);
        waitForView("hintview");
        assertEquals(R.drawable.bg_nonebook, hintImage());
        device.back();

        // With the server down, the list load fails and shows the network toast and image.
        server.stop();
        tap("pulllistview", 1);
        waitUntil(BookListActivity.class, 5000);
        waitForToast("网络连接失败，请检查网络", 10000);
        assertEquals(R.drawable.bg_nonenet, hintImage());
        // Tapping the hint reloads the list, and the hint goes once a book shows.
        server.restart();
        click("hintview"); // tries again
        waitForView("item_moreschoolbooklist_book1");
        assertNull(device.find("hintview"));
    }

    private void openBookDetail() {
        logIn();
        click("tab_btnbook");
        waitForView("item_booktag_book1");
        click("item_booktag_book1");
        waitUntil(BookDetailActivity.class, 5000);
    }

    /** Taps a lesson row, then a type, confirms a re-download when asked, and closes the screen it opened. */
    private void open(int lessonRow, int typeIndex, Class<? extends Activity> screen) {
        tap("bookdetail_listview", lessonRow);
        openType(typeIndex, screen);
    }

    private void openType(int typeIndex, Class<? extends Activity> screen) {
        tapType(typeIndex);
        // Polls up to 10 s, confirming a re-download dialog whenever one shows.
        for (int waited = 0; waited < 10000 && !screen.isInstance(device.current()); waited += 100) {
            if (device.find("dialog_confirmcancel_confirm") != null) {
                click("dialog_confirmcancel_confirm");
            }
            device.waitFor(100);
        }
        // A wait of 0 only asserts that the expected screen is current.
        waitUntil(screen, 0);
        // Finishing the screen directly returns to the book detail without going through the
        // screen's own back handling.
        device.current().finish();
        device.settle();
        waitUntil(BookDetailActivity.class, 1000);
    }

    private void tapType(int index) {
        waitForView("bookdetail_booktype_grid");
        tap("bookdetail_booktype_grid", index);
    }

    /** A tap on a row: the first view there that takes taps gets it, else the list's item click. */
    private void tap(String list, int position) {
        View row = row(list, position);
        // A row can hold its own clickable views, as the song rows do; a row without one gets the
        // list's item click.
        View target = Device.clickable(row);
        if (target != null) {
            target.performClick();
        } else {
            AdapterView<?> adapterView = (AdapterView<?>) view(list);
            adapterView.performItemClick(row, position, adapterView.getItemIdAtPosition(position));
        }
        device.settle();
    }

    private View row(String list, int position) {
        AdapterView<?> adapterView = (AdapterView<?>) view(list);
        // setSelection is used only when the position lies outside the visible range.
        if (position < adapterView.getFirstVisiblePosition() || position > adapterView.getLastVisiblePosition()) {
            adapterView.setSelection(position); // scrolled into view first
        }
        device.waitFor(100); // the list lays out its rows
        // Children are indexed from the first visible position: with rows 3 to 9 on screen,
        // position 5 is child 2.
        return adapterView.getChildAt(position - adapterView.getFirstVisiblePosition());
    }

    private int books() {
        // The list has a header and footer, so its adapter is a HeaderViewListAdapter wrapping the
        // book adapter.
        return ((BookListAdapter) ((HeaderViewListAdapter) ((ListView) view("pulllistview")).getAdapter())
                .getWrappedAdapter()).getBookCount();
    }

    /** Scrolls the list on until it holds that many books. */
    private void swipeUntil(int count) {
        // At most 20 swipes, each followed by a 300 ms wait for the next page.
        for (int tries = 0; tries < 20 && books() < count; tries++) {
            swipeUp();
            device.waitFor(300);
        }
        assertEquals(count, books());
    }

    /** A finger drags the list up by two screens. */
    private void swipeUp() {
        View list = view("pulllistview");
        long down = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        // Starts at three quarters of the height and moves up a fifth of the height per step. With
        // height 800 it starts at 600, the tenth move is at -1000, and UP lands there too.
        float y = list.getHeight() * 3 / 4f;
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 20, MotionEvent.ACTION_MOVE, x,
                    y - list.getHeight() * step / 5f, 0));
        }
        // UP above the start point makes PullListView check for load-more after the list handles
        // the release.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, x, y - list.getHeight() * 2, 0));
        device.settle();
    }

    private int hintImage() {
        // The resource id the hint image's drawable was created from, compared with the app's
        // drawables.
        return shadowOf(((ImageView) view("hintview_image")).getDrawable()).getCreatedFromResId();
    }
}
