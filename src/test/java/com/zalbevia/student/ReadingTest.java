/*
 * Drives each reading screen of a book's lesson end to end. ReadingTestBase.openLesson logs in,
 * opens the first book, taps the lesson row and picks the first type in the grid, and the chosen
 * lesson decides which reading activity opens. Each test then taps through sentences and pages,
 * checks sound through the shared AudioPlayer and the sentence HomeworkManager holds as current,
 * and ends by stepping on to the follow-read or recording screen. Waits on masks and sentences are
 * loops with a fixed count, so a screen that never finishes fails an assertion instead of hanging.
 */
package com.zalbevia.student;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalbevia.student.activity.ClickReadActivity;
import com.zalbevia.student.activity.HorizontalReadActivity;
import com.zalbevia.student.activity.HwContentActivity;
import com.zalbevia.student.activity.TextReadActivity;
import com.zalbevia.student.activity.VerticalReadActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/** Reading a book's lesson: text, story pages, landscape sentences and the click-read book. */
public class ReadingTest extends ReadingTestBase {

    @Test
    public void textReadPlaysATappedSentenceAndReadsAllInTurn() {
        openLesson("第2课", 0);
        waitUntil(TextReadActivity.class, 3000);
        // Tapping a sentence's row starts its audio; the 200 ms wait gives playback time to begin
        // before playing() is checked.
        tapRow("listview", "Blue, blue, I see blue.");
        device.waitFor(200);
        assertTrue(playing());
        ListView list = (ListView) view("listview");
        // getChildAt counts the rows laid out on screen, not adapter positions, so index 1 is the
        // second visible row, which the test takes to be the tapped sentence.
        TextView tapped = (TextView) list.getChildAt(1).findViewById(R.id.item_textread_foreign);
        assertEquals(colour(R.color.blue_b), tapped.getCurrentTextColor());

        // Next moves to "What colour is it?" but leaves the next button unclickable until that
        // sentence has been heard through its sound icon.
        click("clickread_nextbtn");
        assertEquals("What colour is it?", currentSentence());
        assertFalse(view("clickread_nextbtn").isClickable());
        list.getChildAt(1).findViewById(R.id.item_textread_audio).performClick(); // the sentence's sound icon
        device.settle();
        assertEquals(colour(R.color.blue_b), tapped.getCurrentTextColor());
        assertTrue(view("clickread_nextbtn").isClickable());

        click("textread_playbtn");
        assertEquals("Red, red, I see red.", currentSentence());
        // Polls up to 100 × 100 ms = 10 s for the mask to go; afterwards the current sentence is
        // the last one read and the play button is no longer selected.
        for (int i = 0; i < 100 && device.find("maskview") != null; i++) {
            device.waitFor(100);
        }
        assertEquals("What colour is it?", currentSentence());
        assertFalse(view("textread_playbtn").isSelected());

        assertEquals("跟读", text("header_right_text_btn"));
        click("header_right_text_btn");
        waitUntil(HwContentActivity.class, 2000);
    }

    @Test
    public void verticalReadTurnsPagesReadsToTheEndAndReturnsFromFollowRead() {
        openLesson("第3课", 0);
        waitUntil(VerticalReadActivity.class, 3000);
        // The header title shows the page as current/total, so "1/3" is the first of three pages.
        assertEquals("1/3", text("header_title"));
        click("verticalread_nextbtn");
        device.waitFor(200);
        assertEquals("2/3", text("header_title"));
        // Turning a page plays that page's sound at once.
        assertTrue(playing());

        click("verticalread_playbtn");
        boolean lastRead = false;
        // Polls every 20 ms for up to 500 × 20 ms = 10 s while the mask is up. lastRead is OR-ed
        // so one sample of page 3 playing is enough, even if its audio ends before the mask goes.
        for (int i = 0; i < 500 && device.find("verticalread_mask") != null; i++) {
            device.waitFor(20);
            lastRead |= playing() && "3/3".equals(text("header_title"));
        }
        assertTrue("the last sentence is read", lastRead);

        assertEquals("跟读", text("header_right_text_btn"));
        click("header_right_text_btn");
        waitUntil(HwContentActivity.class, 2000);
        // Leaving follow-read with nothing recorded asks for confirmation, and confirming returns
        // to the vertical reader.
        device.back();
        assertEquals("本次作品还未完成，确认退出？", text("dialog_confirmcancel_title"));
        click("dialog_confirmcancel_confirm");
        waitUntil(VerticalReadActivity.class, 2000);
    }

    @Test
    public void horizontalReadStepsTranslatesAndGoesToFollowRead() {
        openLesson("第1课", 0);
        waitUntil(HorizontalReadActivity.class, 3000);
        assertEquals("Hello, I'm Tom.", text("horizontalread_question_text"));
        // On the first sentence the prev control is shown selected.
        assertTrue(view("horizontalread_prev").isSelected());
        click("horizontalread_translate");
        assertEquals("你好，我是汤姆。", text("horizontalread_question_text"));

        // The translated state carries over to the next sentence, so it first shows in Chinese and
        // the translate button turns it back.
        click("horizontalread_next");
        assertTrue(playing());
        assertEquals("很高兴见到你。", text("horizontalread_question_text"));
        click("horizontalread_translate");
        assertEquals("Nice to meet you.", text("horizontalread_question_text"));

        click("horizontalread_follow");
        waitUntil(HwContentActivity.class, 2000);
    }

    @Test
    public void clickReadBookPlaysTappedAreasReadsOnAndSwitchesToRecording() {
        openLesson("第4课", 0);
        // The activity is kept so that the recording screen opened later can be shown to be a
        // different instance.
        ClickReadActivity book = waitUntil(ClickReadActivity.class, 3000);
        assertEquals("点读课本", text("header_title"));

        // The tap lands at half the width and 70% of the height of the page image, which in this
        // lesson's data is the area for "This is my pencil."
        device.tap(view("item_clickread_page_image"), 0.5f, 0.7f);
        assertEquals("This is my pencil.", currentSentence());
        assertTrue(playing());
        assertEquals(View.VISIBLE, view("item_clickread_page_frame").getVisibility());

        click("clickread_playbtn");
        assertEquals("This is my schoolbag.", currentSentence());
        for (int i = 0; i < 100 && !"I have a ruler.".equals(currentSentence()); i++) {
            device.waitFor(100);
        }
        assertEquals(1, ((ViewPager) view("clickread_frag_viewpager")).getCurrentItem());
        // A second tap on play stops reading before recording is opened.
        click("clickread_playbtn");

        assertEquals("录音", text("header_right_text_btn"));
        click("header_right_text_btn");
        assertNotSame(book, waitUntil(ClickReadActivity.class, 2000));
        assertEquals("已完成0/4", text("header_title"));
        view("clickread_record_container");
    }
}
