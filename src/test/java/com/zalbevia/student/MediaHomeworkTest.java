/*
 * Robolectric tests of the media homework: dubbing a video sentence by sentence and composing the
 * preview, songs with their player and notification, animations in full screen, and recording and
 * submitting a video. Homework is opened through HomeworkTestBase helpers, either from the
 * homework list (startHomework, openCover) or from a book entry (openBookEntry). Playback state is
 * read both from the AudioPlayer singleton and from the play button's selected state, which the
 * screens keep in step. Video recording needs the camera permission, granted through the
 * Robolectric application shadow.
 */
package com.zalbevia.student;

import android.Manifest;
import android.view.View;
import android.widget.TextView;

import com.zalbevia.student.activity.BookDetailActivity;
import com.zalbevia.student.activity.CompleteActivity;
import com.zalbevia.student.activity.PlayVideoActivity;
import com.zalbevia.student.activity.RecordVideoActivity;
import com.zalbevia.student.activity.SongActivity;
import com.zalbevia.student.activity.StudentHwCoverActivity;
import com.zalbevia.student.activity.StudentHwDetailActivity;
import com.zalbevia.student.activity.VideoActivity;
import com.zalbevia.student.manager.AudioPlayer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Dubbing, previewing, songs, full-screen video and video recording. */
public class MediaHomeworkTest extends HomeworkTestBase {

    @Test
    public void dubbingRecordsEachSentenceAndComposesThePreview() {
        startHomework("At the zoo", StudentHwDetailActivity.class);
        // The counter reads "completed 0 of 3" before any sentence is dubbed.
        waitForText("已完成0/3", 2000);
        click("header_right_btn");
        // Going on with no recordings is refused, naming the first sentence that has none.
        assertEquals("你的第1题还没有录音呢", toast());

        // Once all three sentences are recorded, the right button composes the dubbed video and
        // opens its preview.
        dubAllSentences(3);
        click("header_right_btn");
        waitUntil(PlayVideoActivity.class, 5000);
        assertEquals("配音视频合成完毕", toast());
    }

    @Test
    public void aDubFromABookIsSavedAsAnExercise() {
        openBookEntry("英文儿歌", "At the zoo", "配音", StudentHwDetailActivity.class);
        dubAllSentences(3);
        click("header_right_btn");
        waitUntil(PlayVideoActivity.class, 5000);
        // From the preview, the right button submits the dub; a dub begun from a book counts as an
        // exercise with its credit.
        click("header_right_btn");
        waitUntil(CompleteActivity.class, 10000);
        waitForText("恭喜完成练习", 5000);
        assertEquals("+6积分", text("complete_credit_text"));
    }

    @Test
    public void aSongPlaysWithItsLyricsAndPauses() {
        openBookEntry("英文儿歌", "ABC song", "听儿歌", SongActivity.class);
        assertEquals("ABC song", text("song_title_text"));
        assertEquals("00:04", text("song_totaltime_text"));
        // After 1.2 s the song must be playing by itself and its clock past zero.
        device.waitFor(1200);
        assertTrue(AudioPlayer.getInstance().isPlaying());
        assertNotEquals("00:00", text("song_curtime_text"));

        click("song_play_btn");
        // Pausing from the button clears its selected state together with the player.
        assertFalse(view("song_play_btn").isSelected());
        assertFalse(AudioPlayer.getInstance().isPlaying());
        click("song_back_btn");
        waitUntil(BookDetailActivity.class, 2000);
    }

    @Test
    public void theSongNotificationPausesResumesAndCloses() {
        openBookEntry("英文儿歌", "ABC song", "听儿歌", SongActivity.class);
        // With null, notification returns the view of the posted notification, or null when there
        // is none.
        View shade = device.notification(null);
        assertEquals("ABC song", ((TextView) shade.findViewById(R.id.text_view_name)).getText().toString());

        // A name taps that button inside the notification; the play toggle pauses, then resumes,
        // and the song screen's button follows.
        device.notification("button_play_toggle");
        assertFalse(AudioPlayer.getInstance().isPlaying());
        assertFalse(view("song_play_btn").isSelected());
        device.notification("button_play_toggle");
        assertTrue(AudioPlayer.getInstance().isPlaying());
        assertTrue(view("song_play_btn").isSelected());

        // Closing from the notification stops playback and removes the notification.
        device.notification("button_close");
        assertFalse(AudioPlayer.getInstance().isPlaying());
        assertNull(device.notification(null));
    }

    @Test
    public void anAnimationPlaysFullScreenAndOffersDubbing() {
        openBookEntry("英文儿歌", "At the zoo", "看动画", SongActivity.class);
        // Tapping the embedded player opens the animation full screen, where the play button
        // toggles as the song's does.
        click("frag_songvideo_window");
        waitUntil(VideoActivity.class, 2000);
        assertEquals("At the zoo", text("header_title"));
        assertEquals("00:03", text("songvideo_totaltime"));
        click("songvideo_play_btn");
        assertFalse(view("songvideo_play_btn").isSelected());
        click("songvideo_play_btn");
        assertTrue(view("songvideo_play_btn").isSelected());

        click("header_left_btn");
        waitUntil(SongActivity.class, 2000);
        // Back on the song screen the embedded video is still playing.
        assertTrue(view("frag_songvideo_play_btn").isSelected());
        click("frag_songvideo_window");
        waitUntil(VideoActivity.class, 2000);
        assertEquals("去配音", text("header_right_btn"));
        // The full-screen player's right button, "go dub", opens the dubbing screen for the same
        // video.
        click("header_right_btn");
        waitUntil(StudentHwDetailActivity.class, 2000);
        waitForText("已完成0/3", 2000);
    }

    @Test
    public void aRecordedVideoIsSubmitted() {
        openCover("My family");
        click("studenthwcover_primary_btn");
        // Without the camera permission the cover only asks, by toast, for it to be turned on in
        // settings.
        assertEquals("请在设置中打开相机权限", toast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click("studenthwcover_primary_btn");
        waitUntil(RecordVideoActivity.class, 2000);

        click("recordvideo_recordbtn");
        // Records for 2.5 s so the duration clock has moved; the second tap stops, and the button
        // then offers to re-record.
        device.waitFor(2500);
        assertNotEquals("00:00", text("recordvideo_recordduration"));
        click("recordvideo_recordbtn");
        assertEquals("重录", text("recordvideo_recordbtn"));
        click("recordvideo_righttextbtn");
        // Submitting asks for confirmation, since homework cannot be changed once submitted.
        assertEquals("作业提交后不能修改，确认提交？", text("dialog_confirmcancel_title"));
        click("dialog_confirmcancel_confirm");
        waitUntil(CompleteActivity.class, 10000);
        assertEquals("+2积分", toast());
        waitForText("恭喜完成作业", 5000);
        // The summary counts one recorded video.
        assertEquals("完成录像", text("complete_sentence_tip"));
        assertEquals("1个", text("complete_sentence_count"));
    }

    @Test
    public void leavingAnUnsubmittedRecordingAsksFirst() {
        // With the permission granted first, starting this homework goes straight into recording.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        startHomework("My family", RecordVideoActivity.class);
        // Cancelling before anything is recorded returns without a dialog.
        click("recordvideo_cancel_text");
        waitUntil(StudentHwCoverActivity.class, 2000);
        click("studenthwcover_primary_btn");
        waitUntil(RecordVideoActivity.class, 2000);

        click("recordvideo_recordbtn");
        device.waitFor(1000);
        click("recordvideo_recordbtn");
        // The recorded clip can be previewed and the preview left with back.
        click("recordvideo_playbtn");
        waitUntil(PlayVideoActivity.class, 2000);
        assertEquals("视频", text("header_title"));
        device.back();
        waitUntil(RecordVideoActivity.class, 2000);
        // Once a clip exists, leaving asks whether to quit without submitting.
        click("recordvideo_cancel_text");
        assertEquals("您录制的短片未提交，确定退出？", text("dialog_confirmcancel_title"));
        click("dialog_confirmcancel_confirm");
        waitUntil(StudentHwCoverActivity.class, 2000);
    }
}
