/*
 * Checks the homework cover screen, opened from a row of the homework tab list (`openRow`) or from
 * the finished tab of the homework list (`openFinished`). A media-info provider on Robolectric's
 * `ShadowMediaPlayer` records the last source it was given in `played`, so `waitUntilPlaying` can
 * check which downloaded file is playing. Network failures come from stopping and restarting
 * `server`. Storage failures come from `blockStorage`, which puts a plain file where the download
 * folder was. One test registers itself on the app's event bus so `onEvent` counts `shares`.
 * `leaveTo` finishes screens until a given one is on top, so tests can move from one cover to the
 * next.
 */
package com.zalbevia.student;

import android.Manifest;
import android.app.Activity;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalbevia.student.activity.ClickReadActivity;
import com.zalbevia.student.activity.HwContentActivity;
import com.zalbevia.student.activity.RecordVideoActivity;
import com.zalbevia.student.activity.SelectActivity;
import com.zalbevia.student.activity.StudentHwCoverActivity;
import com.zalbevia.student.activity.StudentHwDetailActivity;
import com.zalbevia.student.activity.StudentHwListActivity;
import com.zalbevia.student.activity.TabActivity;
import com.zalbevia.student.activity.VideoActivity;
import com.zalbevia.student.event.EventMessages;
import com.zalbevia.student.manager.AppInfoUtil;
import com.zalbevia.student.manager.AudioPlayer;
import com.zalbevia.student.manager.BusManager;
import com.zalbevia.student.response.vo.StudentHomework;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The homework cover: loading and download, comment and description audio, start, own and classmates' work, share. */
public class HomeworkCoverTest extends AppTestBase {

    /**
     * The label on this button tracks the cover's state, for example download, start, redo or
     * view, and the tests wait on that label.
     */
    private static final String PRIMARY = "studenthwcover_primary_btn";

    /** The file the device's player was last given. */
    private DataSource played;
    /** Shares the messenger answered as done. */
    public int shares;

    @Before
    public void mediaLasts() {
        // Every media source reports 60000 ms and no preparation delay, so playback starts at once
        // and lasts through a test; the source is stored for `waitUntilPlaying`.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played = source;
            return new ShadowMediaPlayer.MediaInfo(60000, 0);
        });
    }

    /**
     * Public so the event bus can call it after `register(this)`; it counts each share the
     * messenger reports as done.
     */
    public void onEvent(EventMessages.ShareSuccessEvent event) {
        shares++;
    }

    @Test
    public void coverLoadsTheHomeworkAndDownloadsAllItsMediaWithProgress() {
        logIn();
        // Waiting for the start label means the downloads are done.
        Activity cover = openRow(0, "开始作业");
        assertEquals("Unit 1 Hello", text("studenthwcover_title"));
        assertEquals("看图听录音，跟读句子。", text("studenthwcover_desc_text"));
        // The download button is gone, but the progress text still reads 100%.
        assertNull(device.find("studenthwcover_download"));
        assertEquals("正在下载 100%", ((TextView) cover.findViewById(R.id.studenthwcover_download_text)).getText().toString());
        // All six media files of this homework, images and audio, must be in the download folder.
        for (String file : new String[] {"cover_read.png", "desc.wav", "topic_1.png", "topic_2.png", "tone_1.wav", "tone_4.wav"}) {
            assertTrue(file, new File(AppInfoUtil.getDownloadDir() + file).isFile());
        }
        view("studenthwcover_desc_audio");
        // Unfinished homework shows no share container; finished homework does, as the share test
        // shows.
        assertNull(device.find("studenthwcover_share_container"));
    }

    @Test
    public void coverLoadAndDownloadFailuresOfferARetryAndOddTypesAHint() throws Exception {
        logIn();
        // Gives the tab's first load time to finish before the server goes down, so only the
        // cover's load fails.
        device.waitFor(500);
        server.stop();
        openRow(0, null);
        assertEquals("网络连接失败，请检查网络", toast());
        assertHint(R.drawable.bg_nonenet);
        server.restart();
        // Tapping the hint retries the load, which now succeeds.
        click("hintview");
        waitForText(PRIMARY, "开始作业", 5000);
        leaveTo(TabActivity.class);

        // the files cannot be stored: the download fails; once they can, the button downloads them
        File storage = new File(AppInfoUtil.getDownloadDir());
        // Blocked before row 1 opens, so its media download fails while the homework data still
        // loads.
        blockStorage(storage);
        openRow(1, null);
        assertEquals("下载失败", toast());
        assertHint(R.drawable.bg_nonenet);
        assertEquals("下载作业", text(PRIMARY));
        // Deleting the plain file lets the download folder be made again, so the button's download
        // then succeeds.
        assertTrue(storage.delete());
        click(PRIMARY);
        waitForText(PRIMARY, "开始作业", 5000);
        assertTrue(new File(AppInfoUtil.getDownloadDir() + "dub.mp4").isFile());
        leaveTo(TabActivity.class);
        device.waitFor(1000); // the tab's base data, reloaded as it starts again, comes in before the publish

        // a song homework is not one the cover can start
        server.publish(109, 1);
        // A pull-down swipe refreshes the list so the newly published homework appears; `rowOf`
        // then finds it by title.
        device.swipe(view("pulllistview"), 400);
        device.waitFor(1000);
        openRow(rowOf("Twinkle twinkle"), null);
        assertHint(R.drawable.img_unsupported_questions);
    }

    @Test
    public void teacherCommentAndDescriptionAudioPlay() {
        logIn();
        openFinished(2, "查看作品");
        assertEquals("95/100分", text("studenthwcover_score"));
        assertEquals("读得很流利，发音也很标准，继续加油！", text("studenthwcover_comment_text"));
        click("studenthwcover_comment_audio");
        // Passes only if the player is playing and its last source is this file in the download
        // folder.
        waitUntilPlaying("comment.wav");
        click("studenthwcover_desc_audio");
        waitUntilPlaying("desc.wav");
    }

    @Test
    public void redoAudioPlaysOnceItDownloads() throws Exception {
        logIn();
        openRow(5, "重做作业");
        assertEquals("需要重做：第二句读得不太清楚，请再读一遍。", text("studenthwcover_reject_text"));
        // Stopped after the cover loaded, so only the on-demand audio download fails; after a
        // restart the same tap plays it.
        server.stop();
        click("studenthwcover_comment_audio");
        device.waitFor(1000);
        assertEquals("下载失败请重试", toast());
        server.restart();
        click("studenthwcover_comment_audio");
        waitUntilPlaying("reject.wav");
    }

    @Test
    public void eachTypeOfHomeworkStartsOnItsOwnScreen() {
        // Rows 3 and 7 open the video recorder, which needs the camera;
        // `videoHomeworkNeedsTheCamera` leaves this permission out.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        logIn();
        // `screens` is indexed by tab row. Row 5 is a redo, so its cover waits for the redo label.
        Class<?>[] screens = {HwContentActivity.class, StudentHwDetailActivity.class, SelectActivity.class,
                RecordVideoActivity.class, ClickReadActivity.class, HwContentActivity.class, HwContentActivity.class,
                RecordVideoActivity.class};
        for (int row = 0; row < screens.length; row++) {
            // Each row opens, starts, and returns to the tab before the next, so every cover opens
            // from the same list.
            openRow(row, row == 5 ? "重做作业" : "开始作业");
            click(PRIMARY);
            device.waitFor(500);
            assertEquals(screens[row], device.current().getClass());
            leaveTo(TabActivity.class);
        }
    }

    @Test
    public void videoHomeworkNeedsTheCamera() {
        logIn();
        openRow(3, "开始作业");
        click(PRIMARY);
        // Without the camera permission, starting only shows a toast and the cover stays on
        // screen.
        assertEquals("请在设置中打开相机权限", toast());
        assertEquals(StudentHwCoverActivity.class, device.current().getClass());
    }

    @Test
    public void ownWorkAndClassmatesWorkOpen() {
        logIn();
        openFinished(1, "查看作品");
        click(PRIMARY);
        waitUntil(HwContentActivity.class, 3000);
        leaveTo(StudentHwCoverActivity.class);
        // The work image opens the same content screen as the main button.
        click("studenthwcover_work_img");
        waitUntil(HwContentActivity.class, 3000);
        leaveTo(StudentHwCoverActivity.class);

        assertEquals("已完成的同学 2/2", text("studenthwcover_classmates_title"));
        assertEquals("李小红", text("item_hwcover_finish_student_name"));
        item("studenthwcover_classmates_grid", 0);
        waitUntil(HwContentActivity.class, 3000);
        // The screen gets the classmate's StudentHomework as JSON in the intent; id 2002 is the
        // first one in the grid.
        assertTrue(device.current().getIntent().getStringExtra("INTENT_STUDENT_HOMEWORK").contains("\"id\":2002"));
        // Stops at the homework list, so the next `openFinished` sees it on top and skips the
        // header tap.
        leaveTo(StudentHwListActivity.class);

        openFinished(0, "查看作品");
        click(PRIMARY);
        // Finished row 0 is a choice exercise, so its main button opens the choice screen.
        waitUntil(SelectActivity.class, 3000);
    }

    @Test
    public void topicVideosPlayAndAClassmatesWorkThatCannotBeStoredFails() throws Exception {
        logIn();
        openRow(1, "开始作业");
        assertEquals("展开", text("studenthwcover_expand_text"));
        // Topic play buttons exist only while the topic list is expanded.
        assertNull(device.find("item_hwcover_topic_play"));
        click("studenthwcover_expand_toggle");
        assertEquals("收起", text("studenthwcover_expand_text"));
        click("item_hwcover_topic_play");
        waitUntil(VideoActivity.class, 3000);
        leaveTo(StudentHwCoverActivity.class);
        click("studenthwcover_expand_toggle");
        assertEquals("展开", text("studenthwcover_expand_text"));
        assertNull(device.find("item_hwcover_topic_play"));
        leaveTo(TabActivity.class);

        openRow(0, "开始作业");
        // Blocked after the cover has loaded, so only the classmate's work fails to download, and
        // the cover stays.
        blockStorage(new File(AppInfoUtil.getDownloadDir()));
        item("studenthwcover_classmates_grid", 0);
        device.waitFor(1000);
        assertEquals("文件下载失败", toast());
        assertEquals(StudentHwCoverActivity.class, device.current().getClass());
    }

    @Test
    public void finishedHomeworkIsSharedToTheMessenger() throws Exception {
        BusManager.getInstance().getEventBus().register(this);
        logIn();
        openFinished(1, "查看作品");
        click("studenthwcover_share_friends");
        device.waitFor(1000);
        // The count only rises through `onEvent`, so each share, friends or timeline, must reach
        // the bus; the cover stays up.
        assertEquals(1, shares);
        assertEquals(StudentHwCoverActivity.class, device.current().getClass());
        click("studenthwcover_share_timeline");
        device.waitFor(1000);
        assertEquals(2, shares);

        // With the server down, the share fails with a network toast before the messenger is
        // reached, so `shares` stays 2.
        server.stop();
        click("studenthwcover_share_friends");
        device.waitFor(1000);
        assertEquals("网络连接失败，请检查网络", toast());
        assertEquals(2, shares);
        BusManager.getInstance().getEventBus().unregister(this);
    }

    /** Taps row n of the homework tab's list; waits for the cover's button to read primary (null: for its load). */
    private Activity openRow(int row, String primary) {
        // Waits up to 5 s for the adapter to get past row+3 items: two headers, rows 0..row and
        // the footer. Example: row 0 needs more than 3 items, i.e. at least 4.
        for (int i = 0; i < 50 && ((AdapterView<?>) view("pulllistview")).getCount() <= row + 3; i++) {
            device.waitFor(100); // the homework tab's rows (after two headers, before the footer) come with the student info
        }
        // Adds 2 to skip the two header items.
        item("pulllistview", row + 2);
        Activity cover = waitUntil(StudentHwCoverActivity.class, 3000);
        if (primary != null) {
            waitForText(PRIMARY, primary, 5000);
        } else {
            // With no label to wait for, as in the failure tests, it just waits 1 s for the load
            // to end.
            device.waitFor(1000);
        }
        return cover;
    }

    private void openFinished(int row, String primary) {
        // Taps the finished container only when the homework list is not already on top.
        if (!(device.current() instanceof StudentHwListActivity)) {
            click("header_hwinfo_finished_container");
            waitUntil(StudentHwListActivity.class, 3000);
        }
        // Switches the list to its finished tab before the row is opened.
        click("header_finish");
        device.waitFor(1000);
        openRow(row, primary);
    }

    /** The row of this title, once the list shows it (at most 5 s). */
    private int rowOf(String title) {
        for (int waited = 0; waited < 5000; waited += 100) {
            ListView list = (ListView) view("pulllistview");
            for (int i = 0; i < list.getCount(); i++) {
                if (list.getItemAtPosition(i) instanceof StudentHomework && title.equals(((StudentHomework) list.getItemAtPosition(i)).title)) {
                    // Subtracts the two headers so the result can go straight to `openRow`, which
                    // adds them back.
                    return i - 2;
                }
            }
            device.waitFor(100);
        }
        throw new AssertionError("no row " + title);
    }

    private void waitUntilPlaying(String file) {
        // Polls every 50 ms for up to 3 s.
        for (int waited = 0; waited < 3000 && !AudioPlayer.getInstance().isPlaying(); waited += 50) {
            device.waitFor(50);
        }
        assertTrue(AudioPlayer.getInstance().isPlaying());
        assertEquals(DataSource.toDataSource(AppInfoUtil.getDownloadDir() + file), played);
    }

    private void assertHint(int image) {
        // Compares the resource id the hint's drawable was made from.
        assertEquals(image, shadowOf(((ImageView) view("hintview_image")).getDrawable()).getCreatedFromResId());
    }

    /** The device's storage fails: a plain file stands where the download folder was. */
    private static void blockStorage(File folder) throws Exception {
        // The files go first, since a folder with files in it cannot be deleted.
        File[] files = folder.listFiles();
        for (File file : files == null ? new File[0] : files) {
            assertTrue(file.delete());
        }
        // A plain file at the folder's path stops the app from making the folder there.
        assertTrue(folder.delete() && folder.createNewFile());
    }

    /** The user leaves the screens above the given one. */
    private void leaveTo(Class<? extends Activity> screen) {
        while (!screen.isInstance(device.current())) {
            // Finishes the top screen and settles, so the next screen becomes current before the
            // check runs again.
            device.current().finish();
            device.settle();
        }
    }
}
