/*
 * Drives the student's exercise screens the way a user would: it opens homework from the list or a
 * book entry, picks options, records, submits through the confirm dialog and checks the completion
 * screen, all against the local backend in `server`. The `pick` and `option` helpers find a
 * question's option views by walking up from the question title to its row. The failure test stops
 * that shared server and starts it again in a `finally`, so later tests still have a backend. Two
 * tests call `HomeworkManager` directly to check its recording-size rules and that uploads with
 * nothing to send still finish.
 */
package com.zalbevia.student;

import android.view.View;

import com.zalbevia.network.BaseException;
import com.zalbevia.student.activity.CompleteActivity;
import com.zalbevia.student.activity.SelectActivity;
import com.zalbevia.student.activity.TabActivity;
import com.zalbevia.student.activity.TeacherListActivity;
import com.zalbevia.student.manager.RequestManager;
import com.zalbevia.student.manager.HomeworkManager;
import com.zalbevia.student.response.vo.Homework;
import com.zalbevia.student.response.vo.StudentHomework;
import com.zalbevia.util.JsonUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.List;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Mixed exercises, submitting, the completion screen, sending and sharing. */
public class ExerciseTest extends HomeworkTestBase {

    @Test
    public void aMixedHomeworkIsAnsweredTopicByTopic() {
        // The header counts topics, so "1/2" means the first of two topics.
        startHomework("Read and choose", SelectActivity.class);
        assertEquals("1/2", text("header_title"));
        waitForText("Tom has a red ball. He plays with it every day.", 2000);
        // Submitting before anything is answered is refused with a toast naming question 1, and
        // the screen stays where it is.
        click("header_right_btn");
        assertEquals("你的第1题还没完成呢", toast());

        answerReadAndChoose();
        // Going back to topic 1 must keep the earlier pick, so option 0 is still selected there.
        click("select_questionoption_prev");
        assertEquals("1/2", text("header_title"));
        assertTrue(option("1. What colour is Tom's ball?", 0).isSelected());
        // Once both topics are answered, the same button opens the confirm dialog instead of
        // showing a toast.
        click("header_right_btn");
        assertEquals("作业提交后不能修改，确认提交？", text("dialog_confirmcancel_title"));
    }

    @Test
    public void aPracticeRevealsTheRightAnswers() {
        openBookEntry("三年级英语上册", "第3课", "练习", SelectActivity.class);
        pick("1. What colour is Tom's ball?", 1);
        click("select_questionoption_confirm");
        // After confirm, the options lose their click listeners, so a practice answer cannot be
        // changed.
        assertFalse(option("1. What colour is Tom's ball?", 0).hasOnClickListeners());
        click("item_selectquestion_answer_btn");
        assertEquals("正确答案是: A", text("select_answer_right"));
        assertEquals("短文第一句说 Tom has a red ball。", text("select_answer_analysis"));
        click("select_answer_close");
        // Closing the answer panel sets its container to GONE, not just INVISIBLE.
        assertEquals(View.GONE, device.current().findViewById(R.id.select_answer_container).getVisibility());
    }

    @Test
    public void theCompletionScreenShowsTheResultAndLeadsOn() {
        startHomework("Read and choose", SelectActivity.class);
        answerReadAndChoose();
        click("header_right_btn");
        click("dialog_confirmcancel_confirm");
        // The 10 s wait covers the upload of the answers, including the recording made in
        // `answerReadAndChoose`.
        waitUntil(CompleteActivity.class, 10000);
        assertEquals("+6积分", toast());
        waitForText("恭喜完成作业", 5000);
        assertEquals("1句", text("complete_sentence_count"));
        assertEquals("100分", text("complete_systemrating_text"));
        // This homework hides the share-to-teacher container; the book exercise in the next test
        // shows it.
        assertEquals(View.GONE, device.current().findViewById(R.id.complete_shareteacher_container).getVisibility());

        // The detail button reopens the answered screen with the submitted pick still selected,
        // and back returns to the completion screen.
        click("complete_detail_btn");
        waitUntil(SelectActivity.class, 2000);
        assertTrue(option("1. What colour is Tom's ball?", 0).isSelected());
        device.back();
        waitUntil(CompleteActivity.class, 2000);
        click("complete_back_container");
        waitUntil(TabActivity.class, 2000);
    }

    @Test
    public void anExerciseIsSentToATeacherAndSharedForCredits() {
        openBookEntry("三年级英语下册", "第2课", "测验", SelectActivity.class);
        // Question 2 gets two picks, options 0 and 2, before submitting.
        pick("1. Which animal says \"moo\"?", 0);
        pick("2. Which animals can fly?", 0);
        pick("2. Which animals can fly?", 2);
        click("header_right_btn");
        // The confirm title here differs from the one shown for homework in the first test.
        assertEquals("作品提交后不能修改，确认提交？", text("dialog_confirmcancel_title"));
        click("dialog_confirmcancel_confirm");
        waitUntil(CompleteActivity.class, 10000);
        waitForText("恭喜完成练习", 5000);

        click("complete_shareteacher_img");
        waitUntil(TeacherListActivity.class, 3000);
        assertEquals("选择老师", text("header_title"));
        // Sending with no teacher picked only shows a toast and stays on the teacher list.
        click("header_right_text_btn");
        assertEquals("请选择老师", toast());
        tap("王芳.Grace");
        click("header_right_text_btn");
        waitUntil(CompleteActivity.class, 3000);
        assertEquals("提交成功", toast());

        // The first timeline share shows a credit toast; the second shows only a success toast, so
        // the credit is given once here.
        click("complete_sharetimeline_img");
        device.waitFor(1000);
        assertEquals("+5积分", toast());
        click("complete_sharetimeline_img");
        device.waitFor(1000);
        assertEquals("分享成功", toast());
    }

    @Test
    public void aFailedSubmissionSaysSoAndCanBeTriedAgain() throws Exception {
        startHomework("Read and choose", SelectActivity.class);
        answerReadAndChoose();
        click("header_right_btn");
        // The server is stopped only after the dialog is open, so the homework is already loaded
        // and only the submit fails.
        server.stop();
        try {
            click("dialog_confirmcancel_confirm");
            // The failure is reported asynchronously, so this polls the toast every 100 ms for up
            // to 5 s.
            for (long waited = 0; waited < 5000 && !"提交作业失败".equals(toast()); waited += 100) {
                device.waitFor(100);
            }
            assertEquals("提交作业失败", toast());
            // After a failed submit the button is clickable again and no text button has replaced
            // it, so the confirm dialog can be opened again.
            assertTrue(view("header_right_btn").isClickable());
            assertNull(device.find("header_right_text_btn"));
            click("header_right_btn");
            assertEquals("作业提交后不能修改，确认提交？", text("dialog_confirmcancel_title"));
        } finally {
            // Starts a new server on the same port and stores it in the shared `server` field for
            // the tests that follow.
            server = BackendServer.start(8090);
        }
    }

    @Test
    public void submittingChecksEveryRecordingAndItsSize() throws Exception {
        // With no homework set, `getRecordingError` returns a general error message.
        HomeworkManager manager = new HomeworkManager(RuntimeEnvironment.getApplication());
        assertEquals("作业出现了错误", manager.getRecordingError());
        StudentHomework studentHomework = new StudentHomework();
        studentHomework.id = 77;
        manager.setStudentHomework(studentHomework);
        // One topic (id 2) with questions 3 (answerType 1), 4 (answerType 5) and 5 (answerType 2).
        // The later error names "question 2" although it is about id 5, the third in the list; no
        // recording is asked for id 4.
        manager.setHomework(JsonUtil.fromJson("{\"id\":1,\"type\":1,\"topics\":[{\"id\":2,\"questions\":["
                + "{\"id\":3,\"topicId\":2,\"answerType\":1},{\"id\":4,\"topicId\":2,\"answerType\":5},"
                + "{\"id\":5,\"topicId\":2,\"answerType\":2}]}]}", Homework.class));
        assertEquals("你的第1题还没有录音呢", manager.getRecordingError());
        // Size limits by boundary: 5119 bytes of audio is too short and 5120 passes; 102399 bytes
        // of video is too short and 102400 passes.
        write(manager.getAacPath(2, 3), 5119);
        assertEquals("你的第1题录音很短，是不是录错了", manager.getRecordingError());
        write(manager.getAacPath(2, 3), 5120);
        assertEquals("你的第2题还没有录像呢", manager.getRecordingError());
        // answerType 2 is checked against an mp4 path, while answerType 1 uses an aac path.
        write(manager.getMp4Path(2, 5), 100 * 1024 - 1);
        assertEquals("你的第2题录像很短，是不是录错了", manager.getRecordingError());
        write(manager.getMp4Path(2, 5), 100 * 1024);
        assertNull(manager.getRecordingError());
    }

    @Test
    public void answersWithNothingToSendDoNotHoldUpTheSubmission() {
        // Logs in first because `uploadAnswers` sends requests to the server.
        logIn();
        HomeworkManager manager = new HomeworkManager(RuntimeEnvironment.getApplication());
        RequestManager requests = new RequestManager(RuntimeEnvironment.getApplication());
        // a dub whose sentence takes no video, and a mixed exercise with a question neither chosen nor recorded
        String[][] cases = {
                {"1002", "{\"id\":103,\"type\":4,\"topics\":[{\"id\":1031,\"type\":2,\"questions\":[{\"id\":10301,\"type\":2,\"answerType\":1}]}]}"},
                {"1003", "{\"id\":108,\"type\":11,\"topics\":[{\"id\":1081,\"type\":3,\"questions\":[{\"id\":10801,\"type\":1,\"answerType\":1}]}]}"}};
        // Each case reuses the same manager, setting a new StudentHomework id and homework before
        // uploading.
        for (String[] submission : cases) {
            StudentHomework studentHomework = new StudentHomework();
            studentHomework.id = Integer.parseInt(submission[0]);
            manager.setStudentHomework(studentHomework);
            manager.setHomework(JsonUtil.fromJson(submission[1], Homework.class));
            // A one-element array lets the anonymous callback set the flag from inside.
            final boolean[] finished = {false};
            // The errors are ignored; the case passes only if `onFinished` is called within 5 s.
            manager.uploadAnswers(requests, null, new HomeworkManager.LoadCallback() {
                @Override
                public void onProgress(float rate) {
                }

                @Override
                public void onFinished(boolean overallSuccess, List<BaseException> errors) {
                    finished[0] = true;
                }
            });
            for (int waited = 0; waited < 5000 && !finished[0]; waited += 100) {
                device.waitFor(100);
            }
            // The homework JSON is the failure message, so a failing case shows which one it was.
            assertTrue(submission[1], finished[0]);
        }

        // a topic without questions has no answer to play
        manager.setHomework(JsonUtil.fromJson("{\"id\":104,\"type\":5,\"topics\":[{\"id\":1041,\"type\":2,\"questions\":[]}]}", Homework.class));
        // An empty questions list gives a null media path, not an exception.
        assertNull(manager.getCurrentAnswerMediaPath());
    }

    /** Answers both topics of "Read and choose": right picks, then a recording of the last question. */
    private void answerReadAndChoose() {
        // Answering topic 1 is not enough: submitting still names question 2, which needs a
        // recording on topic 2.
        pick("1. What colour is Tom's ball?", 0);
        click("header_right_btn");
        assertEquals("你的第1题还没完成呢", toast());
        pick("2. Which one is a ball?", 0);
        click("header_right_btn");
        assertEquals("你的第2题还没完成呢", toast());
        click("select_questionoption_next");
        assertEquals("2/2", text("header_title"));
        waitForText("录音", 2000);
        click("item_selectquestion_record_btn");
        // Records for 1.5 s, then waits for the re-record label, which appears once the take is
        // saved.
        device.waitFor(1500);
        click("select_maskview_stoprecord_container");
        waitForText("重录", 5000);
    }

    private void pick(String question, int n) {
        // `settle` lets the click's UI work run before the next lookup.
        option(question, n).performClick();
        device.settle();
    }

    /** Option n of the question with that title in the list. */
    private View option(String question, int n) {
        // A short pause lets the list lay out after the previous action before scrolling.
        device.waitFor(100);
        scrollTo("select_questionlist", question);
        View row = device.findText(question);
        // The title's own view does not hold the options, so this climbs through its parents to
        // the first one that holds the options container.
        while (row.findViewById(R.id.item_selectquestion_options) == null) {
            row = (View) row.getParent();
        }
        // The options are the container's direct children in order, so n is the option's position.
        return ((android.view.ViewGroup) row.findViewById(R.id.item_selectquestion_options)).getChildAt(n);
    }

    /**
     * Only the file size matters to `getRecordingError`, so this makes a file of exactly `length`
     * bytes, creating its folders as needed.
     */
    private static void write(String path, int length) throws Exception {
        new File(path).getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(path, "rw")) {
            out.setLength(length);
        }
    }
}
