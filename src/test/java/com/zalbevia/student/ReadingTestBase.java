package com.zalbevia.student;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zalbevia.student.activity.BookDetailActivity;
import com.zalbevia.student.activity.StudentHwCoverActivity;
import com.zalbevia.student.manager.AudioPlayer;
import com.zalbevia.student.manager.HomeworkManager;
import com.zalbevia.util.DisplayUtil;

import org.junit.Before;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;


/**
 * Steps to the reading and recording screens: through a book's lesson, or a homework's cover.
 */
public abstract class ReadingTestBase extends AppTestBase {

    @Before
    public void clearClickThrottle() throws Exception {
        // the app's click throttle is static and would outlive an earlier test's clock
        Field last = DisplayUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, -500);
    }

    /** The first book of the learning tab, its lesson row showing this text, the type at this place of the grid. */
    protected void openLesson(String lesson, int typeIndex) {
        logIn();
        click("tab_btnbook");
        waitForView("item_booktag_book1");
        click("item_booktag_book1");
        waitUntil(BookDetailActivity.class, 2000);
        tapRow("bookdetail_listview", lesson);
        device.waitFor(500);
        AdapterView<?> grid = (AdapterView<?>) view("bookdetail_booktype_grid");
        grid.performItemClick(grid.getChildAt(typeIndex), typeIndex, grid.getItemIdAtPosition(typeIndex));
        device.waitFor(2000);
    }

    /** The homework with this title on the homework tab, started from its cover. */
    protected void openHomework(String title) {
        logIn();
        device.waitFor(1000);
        tapRow("pulllistview", title);
        startFromCover();
    }

    /** The homework with this title on the finished page of the homework list, opened from its cover. */
    protected void openFinishedHomework(String title) {
        logIn();
        device.waitFor(1000);
        click("header_hwinfo_finished_container");
        device.waitFor(1500);
        click("header_finish");
        device.waitFor(1500);
        ViewGroup pages = (ViewGroup) view("studenthwlist_viewpager");
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (holds(pages.getChildAt(i), title)) {
                tapRow((AdapterView<?>) pages.getChildAt(i).findViewById(R.id.pulllistview), title);
                break;
            }
        }
        startFromCover();
    }

    private void startFromCover() {
        waitUntil(StudentHwCoverActivity.class, 2000);
        for (int i = 0; i < 2 && device.current() instanceof StudentHwCoverActivity; i++) {
            click("studenthwcover_primary_btn");
            device.waitFor(2000);
        }
    }

    /** Taps the row of a list that shows this text, scrolling down to it. */
    protected void tapRow(String listId, String text) {
        tapRow((AdapterView<?>) view(listId), text);
    }

    private void tapRow(AdapterView<?> list, String text) {
        for (int tries = 0; tries < 10; tries++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (holds(row, text)) {
                    int position = list.getPositionForView(row);
                    if (row.hasOnClickListeners()) {
                        row.performClick();
                    } else {
                        list.performItemClick(row, position, list.getItemIdAtPosition(position));
                    }
                    device.settle();
                    return;
                }
            }
            list.setSelection(list.getLastVisiblePosition());
            device.waitFor(100);
        }
        throw new AssertionError("no row " + text);
    }

    private static boolean holds(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (holds(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the user hears audio. */
    protected boolean playing() {
        return AudioPlayer.getInstance() != null && AudioPlayer.getInstance().isPlaying();
    }

    protected String currentSentence() {
        return HomeworkManager.getInstance().getCurrentQuestion().foreignText;
    }

    /** The coloured words of a text, as "word=colour". */
    protected List<String> wordColours(String id) {
        List<String> words = new ArrayList<>();
        CharSequence text = ((TextView) view(id)).getText();
        if (text instanceof Spanned) {
            Spanned spanned = (Spanned) text;
            for (ForegroundColorSpan span : spanned.getSpans(0, text.length(), ForegroundColorSpan.class)) {
                words.add(text.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)) + "="
                        + (span.getForegroundColor() == colour(R.color.green_a) ? "green"
                        : span.getForegroundColor() == colour(R.color.red_a) ? "red" : "other"));
            }
        }
        return words;
    }

    protected int colour(int res) {
        return device.current().getResources().getColor(res);
    }
}
