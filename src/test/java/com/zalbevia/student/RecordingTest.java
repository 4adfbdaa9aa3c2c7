/*
 * Records answers in homework opened through ReadingTestBase, with device.speak setting the
 * loudness of the next take. Whether a take was kept shows in the header's "已完成n/total" count, and
 * per-word scores show through wordColours as green or red. readAloud wraps one start, 2 s, stop
 * cycle and waits for the count to reach 1/4. The 600 ms pauses space taps apart for the app's
 * click throttle, which the base class resets before each test. One test saves an Evaluation
 * through DbManager before opening a finished homework, so that the homework can be shown
 * read-only with stored data.
 */
package com.zalbevia.student;

import com.zalbevia.student.activity.ClickReadActivity;
import com.zalbevia.student.activity.HwContentActivity;
import com.zalbevia.student.activity.StudentHwDetailActivity;
import com.zalbevia.student.db.Evaluation;
import com.zalbevia.student.manager.DbManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Recording answers: follow-read with speech evaluation, click-read homework, the per-question detail. */
public class RecordingTest extends ReadingTestBase {

    /** Records the current question at this loudness until the evaluator's result is in. */
    private void readAloud(int amplitude) {
        // The loudness is set before recording starts, so it applies to the whole take.
        device.speak(amplitude);
        click("hwcontent_record_btn");
        device.waitFor(2000);
        click("hwcontent_record_btn");
        // A rejected take still counts: at amplitude 800 this wait passes at 1/4 while the words
        // turn red.
        waitForText("header_title", "已完成1/4", 5000);
    }

    @Test
    public void followReadScoresEachWordAndARecordedTakeIsDeletedOnTheNextTap() {
        openHomework("Unit 1 Hello");
        waitUntil(HwContentActivity.class, 3000);
        assertEquals("已完成0/4", text("header_title"));
        // At 12000 the evaluator marks every word green.
        device.speak(12000);
        click("hwcontent_record_btn");
        device.waitFor(1500);
        // While recording, the audio length label shows its recording prefix followed by the
        // elapsed time.
        assertTrue(text("hwcontent_answer_audiolength").startsWith("正在录音："));
        click("hwcontent_record_btn");
        waitForText("header_title", "已完成1/4", 5000);
        assertEquals(Arrays.asList("Hello=green", "I'm=green", "Tom=green"), wordColours("item_hwcontent_foreign_text"));

        device.waitFor(600);
        // Tapping record on a question that already has a take deletes it: the count falls back to
        // 0/4 and the waiting label returns.
        click("hwcontent_record_btn");
        assertEquals("已完成0/4", text("header_title"));
        assertEquals("等待录音", text("hwcontent_answer_waittext"));
    }

    @Test
    public void evaluatorRejectionsAndErrorsGiveTheirMessages() {
        openHomework("Unit 1 Hello");
        waitUntil(HwContentActivity.class, 3000);
        // Submitting before any take names the first unrecorded question in a toast.
        click("header_right_btn");
        assertEquals("你的第1题还没有录音呢", toast());

        readAloud(800);
        assertEquals("你的声音太小了， 请大点声哟", toast());
        assertEquals(Arrays.asList("Hello=red", "I'm=red", "Tom=red"), wordColours("item_hwcontent_foreign_text"));
        device.waitFor(600);
        // Deletes the quiet take so the next take starts from 0/4 again.
        click("hwcontent_record_btn");

        device.waitFor(600);
        // 32767 is the largest 16-bit sample value, which the evaluator rejects as too loud.
        readAloud(32767);
        assertEquals("声音太大了，正常音量就可以了", toast());
        device.waitFor(600);
        click("hwcontent_record_btn");

        device.waitFor(600);
        // At amplitude 0 the recording fails within 8 s and the question goes back to waiting,
        // leaving the count at 0/4 for the next take.
        device.speak(0);
        click("hwcontent_record_btn");
        waitForToast("录音失败，请重试！", 8000);
        assertEquals("等待录音", text("hwcontent_answer_waittext"));
        device.waitFor(600);
        readAloud(12000); // a take after a failed one is evaluated too
        assertEquals(Arrays.asList("Hello=green", "I'm=green", "Tom=green"), wordColours("item_hwcontent_foreign_text"));

        // Leaving a homework that is not finished asks for confirmation.
        device.back();
        assertEquals("本次任务还未完成，确认退出？", text("dialog_confirmcancel_title"));
    }

    @Test
    public void finishedFollowReadIsReadOnlyAndPlaysTheStoredAnswer() {
        // a take of the first sentence, in a copy of this homework published again, left its word scores here
        Evaluation take = new Evaluation();
        take.setHomeworkId(111);
        take.setQuestionId(11101);
        take.setWordScoreList("[{\"word\":\"This\",\"score\":4.5}]");
        // Saved before the homework opens, so the stored word scores are already in the database
        // when the finished view loads.
        DbManager.getInstance(RuntimeEnvironment.getApplication()).saveEvaluation(take);
        openFinishedHomework("Unit 2 My school");
        waitUntil(HwContentActivity.class, 3000);
        assertEquals("共2题", text("header_title"));
        // A finished homework shows no record button; tapping the status area plays the stored
        // answer.
        assertNull(device.find("hwcontent_record_btn"));
        click("hwcontent_record_status_container");
        assertTrue(playing());
    }

    @Test
    public void clickReadHomeworkRecordsAPageSentenceAndRerecords() {
        openHomework("Click and read");
        waitUntil(ClickReadActivity.class, 3000);
        assertEquals("已完成0/4", text("header_title"));
        device.speak(12000);
        click("clickread_record_container");
        device.waitFor(300);
        // While recording, the header and the record text both change to show recording in
        // progress.
        assertEquals("正在录音...", text("header_title"));
        assertEquals("结束录音", text("clickread_record_text"));
        device.waitFor(1000);
        click("clickread_record_container");
        // A 1 s take is accepted and played back at once.
        waitForText("header_title", "已完成1/4", 3000);
        assertTrue(playing());

        // Re-record clears the take, so the count returns to 0/4 and the record control is back.
        click("clickread_rerecord_container");
        assertEquals("已完成0/4", text("header_title"));
        view("clickread_record_container");
    }

    @Test
    public void recordingTooShortOrStoppedBeforeItBeganIsRejected() {
        openHomework("Click and read");
        waitUntil(ClickReadActivity.class, 3000);
        device.speak(12000);
        // A 200 ms take is rejected as too short and leaves the count at 0/4.
        click("clickread_record_container");
        device.waitFor(200);
        click("clickread_record_container");
        waitForToast("录音时间太短了", 2000);
        assertEquals("已完成0/4", text("header_title"));

        // Two taps with no wait stop before any file exists, which gives a file-not-found toast.
        click("clickread_record_container");
        click("clickread_record_container");
        waitForToast("文件不存在", 2000);
    }

    @Test
    public void detailRecordsEachSentenceInItsTimeAndRedoes() {
        openHomework("At the zoo");
        waitUntil(StudentHwDetailActivity.class, 3000);
        assertEquals("已完成0/3", text("header_title"));
        device.speak(12000);
        // One tap opens a mask showing the sentence and its original length of 1.0 s, and the take
        // ends by itself: the count reaches 1/3 within 4 s with no second tap.
        click("studenthwdetail_record_btn");
        assertEquals("Look at the panda.", text("studenthwdetail_record_mask_foreign_text"));
        assertEquals("原句用时1.0s", text("studenthwdetail_record_mask_origin_time_text"));
        waitForText("header_title", "已完成1/3", 4000);
        view("studenthwdetail_answer_container");

        device.waitFor(600);
        click("studenthwdetail_rerecord_btn_container");
        assertEquals("已完成0/3", text("header_title"));

        device.waitFor(600);
        click("studenthwdetail_record_btn");
        // Tapping the mask's own record button at once stops the take too early, so it is rejected
        // as too short.
        click("studenthwdetail_record_mask_record_btn");
        waitForToast("录音时间太短了", 2000);
        assertEquals("已完成0/3", text("header_title"));

        device.back();
        assertEquals("本次任务还未完成，确认退出？", text("dialog_confirmcancel_title"));
    }
}
