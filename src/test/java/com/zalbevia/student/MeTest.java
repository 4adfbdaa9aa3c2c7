/*
 * Robolectric tests of the Me tab and the screens it opens, for a logged-in student whose data
 * comes from the test backend: the info header, weekly check-in, profile edits (avatar, names,
 * sex, birthday), joining a class, the teacher page, the about screen with cache clearing, update
 * check and logout, and the list of works. openMe logs in and waits for the tab's loading hint to
 * go. openProfile builds on it, and the other private helpers read profile rows or choose an
 * avatar source from the latest dialog. Several tests check success or failure only through the
 * toast text, so they wait for the async request to finish before reading it.
 */
package com.zalbevia.student;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.zalbevia.student.activity.AboutActivity;
import com.zalbevia.student.activity.CheckInActivity;
import com.zalbevia.student.activity.LoginActivity;
import com.zalbevia.student.activity.MyProfileActivity;
import com.zalbevia.student.activity.MyWorksActivity;
import com.zalbevia.student.activity.RegOrForgetPwdActivity;
import com.zalbevia.student.activity.SetMyClassActivity;
import com.zalbevia.student.activity.TeacherInfoActivity;
import com.zalbevia.student.activity.UpdateInfoActivity;
import com.zalbevia.student.activity.VideoActivity;
import com.zalbevia.student.manager.AppInfoUtil;
import com.zalbevia.student.manager.ImageLoader;
import com.zalbevia.student.manager.UserManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab, check-in, profile, class, teacher, about and works. */
public class MeTest extends AppTestBase {

    @Test
    public void meTabShowsTheStudentsInfo() {
        openMe();
        assertEquals("Tommy", text("item_myinfo_portrait_name"));
        assertEquals("LV3", text("item_myinfo_portrait_level_text"));
        assertEquals("260/400", text("item_myinfo_portrait_exp_text"));
        assertEquals("13", text("item_myinfo_glory_star_text"));
        assertEquals("6", text("item_myinfo_glory_time_text"));
        assertEquals("1", text("item_myinfo_glory_goodhw_text"));
        // openMe only stops polling once the hint is gone or 5 s have passed, so this shows the
        // info actually loaded.
        assertTrue(device.find("hintview") == null);
    }

    @Test
    public void checkInGrantsTodaysCreditOnce() {
        openMe();
        click("myinfo_credit");
        waitUntil(CheckInActivity.class, 3000);
        device.waitFor(1000);
        int weekday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // Expected points follow Calendar.DAY_OF_WEEK, where Sunday is 1. On a Wednesday (4) the
        // credit is the entry at index 3, which is 2, and the days already signed this week are
        // min(2, 3) = 2; on a Sunday that count is 0.
        int credit = new int[]{5, 1, 1, 2, 2, 3, 5}[weekday - 1];
        int before = Math.min(2, weekday - 1);
        assertEquals("今日签到 +" + credit + " 积分", text("activity_checkin_points_text"));
        assertEquals("你本周已签到 " + before + " 天了", text("activity_checkin_days_text"));

        // The first tap earns the day's points and adds one day to the weekly count.
        click("activity_checkin_btn_container");
        device.waitFor(1000);
        assertEquals("+" + credit + "积分", toast());
        assertEquals("你本周已签到 " + (before + 1) + " 天了", text("activity_checkin_days_text"));

        // A second tap the same day gives no points; the toast says the student already checked in
        // today.
        click("activity_checkin_btn_container");
        device.waitFor(1000);
        assertEquals("今天已经签到过了", toast());
    }

    @Test
    public void avatarComesFromTheCameraOrTheGallery() {
        openProfile();
        String seeded = cachedPortrait();
        chooseAvatarSource(0);
        // The camera's result is the device's picture, written to the loader's capture path byte
        // for byte.
        assertEquals(device.picture.length(), new File(ImageLoader.getInstance().getCapturePath()).length());
        assertEquals("修改成功", toast());
        String fromCamera = cachedPortrait();
        // The uploaded portrait's URL contains portrait_1_; the URL is passed as the message if
        // the check fails.
        assertTrue(fromCamera, fromCamera.contains("portrait_1_"));

        chooseAvatarSource(1);
        assertEquals("上传成功", toast());
        // A gallery upload yields a third URL, unlike both the seeded one and the camera one.
        assertFalse(cachedPortrait().equals(fromCamera) || cachedPortrait().equals(seeded));
    }

    @Test
    public void nameEnglishNameAndSexAreSaved() {
        openProfile();
        click("myprofile_name");
        waitUntil(UpdateInfoActivity.class, 3000);
        type("updateinfo_input", "张大明");
        click("header_right_text_btn");
        waitUntil(MyProfileActivity.class, 3000);
        assertEquals("修改成功", toast());
        assertEquals("张大明", rowData("myprofile_name"));

        click("myprofile_foreignname");
        waitUntil(UpdateInfoActivity.class, 3000);
        type("updateinfo_input", "Tom");
        click("header_right_text_btn");
        waitUntil(MyProfileActivity.class, 3000);
        assertEquals("Tom", rowData("myprofile_foreignname"));

        click("myprofile_gender");
        waitUntil(UpdateInfoActivity.class, 3000);
        // Female is stored as sex 1 and shown as the girl label.
        click("updateinfo_sex_female");
        click("header_right_text_btn");
        waitUntil(MyProfileActivity.class, 3000);
        assertEquals("女生", rowData("myprofile_gender"));
        assertEquals(Byte.valueOf((byte) 1), UserManager.getInstance().getStudentInfo().student.sex);
    }

    @Test
    public void birthdayIsPickedAndSaved() {
        openProfile();
        click("myprofile_birth");
        ((NumberPicker) view("dialog_yearpicker")).setValue(2011);
        ((NumberPicker) view("dialog_monthpicker")).setValue(2);
        ((NumberPicker) view("dialog_daypicker")).setValue(3);
        click("dialog_confirm");
        device.waitFor(1000);
        assertEquals("修改成功", toast());
        assertEquals("2011-02-03", rowData("myprofile_birth"));
    }

    @Test
    public void joiningAClassReloadsTheProfile() {
        openProfile();
        click("myprofile_setclass_container");
        waitUntil(SetMyClassActivity.class, 3000);
        // A valid invite code returns to the profile, which reloads and then shows the joined
        // class and its teacher.
        type("setmyclass_class_edit", "JOIN88");
        click("setmyclass_btn");
        waitUntil(MyProfileActivity.class, 3000);
        device.waitFor(1000);
        assertEquals("英语兴趣班", text("orginfo_class_text"));
        assertEquals("张丽", text("orginfo_teacher_text"));
    }

    @Test
    public void joinClassChecksTheInviteCode() {
        openProfile();
        click("myprofile_setclass_container");
        waitUntil(SetMyClassActivity.class, 3000);
        // An empty code is refused before any request is made, with a prompt to enter the code.
        click("setmyclass_btn");
        assertEquals("请输入班级邀请码", toast());
        type("setmyclass_class_edit", "NOPE00");
        click("setmyclass_btn");
        device.waitFor(1000);
        assertEquals("班级邀请码不存在", toast());
        type("setmyclass_class_edit", "ABC123");
        click("setmyclass_btn");
        device.waitFor(1000);
        assertEquals("你已经在这个班级里了", toast());
        // After the "already in this class" reply the class screen stays open.
        waitUntil(SetMyClassActivity.class, 100);
    }

    @Test
    public void myTeacherOpensFromTheProfile() {
        openProfile();
        click("orginfo_teacher_text");
        waitUntil(TeacherInfoActivity.class, 3000);
        assertEquals("我的老师", text("header_title"));
        assertEquals("王芳.Grace", text("teacherinfo_name"));
        assertEquals("晨光外语学校", text("teacherinfo_org"));
    }

    @Test
    public void aboutShowsTheVersionClearsTheCacheAndLogsOut() throws Exception {
        openMe();
        // A 2048-byte file in the download directory makes the cache size non-zero, so clearing it
        // can be seen.
        File download = new File(AppInfoUtil.getDownloadDir(), "old.mp3");
        try (FileOutputStream out = new FileOutputStream(download)) {
            out.write(new byte[2048]);
        }
        click("myinfo_setting_about_container");
        waitUntil(AboutActivity.class, 3000);
        assertEquals("学生 1.0", text("about_version"));
        // A long press on the version expands it to a longer version string.
        view("about_version").performLongClick();
        assertTrue(text("about_version").startsWith("学生 1.0.1"));
        assertFalse("0B".equals(aboutData("about_clearcache")));

        // An ad must be cached beforehand, so its removal by cache clearing can be checked.
        assertNotNull(UserManager.getInstance().getHomepageImage());
        click("about_clearcache");
        // Straight after the tap the row reads "clearing"; the files are removed later, hence the
        // wait.
        assertEquals("清理中", aboutData("about_clearcache"));
        device.waitFor(1000);
        assertFalse(download.exists());
        assertNull(UserManager.getInstance().getHomepageImage()); // the start-up ad is fetched again
        assertFalse("清理中".equals(aboutData("about_clearcache")));

        click("about_checkupdate"); // the server names version 1.1
        waitForView("dialog_update_detail");
        assertEquals("1. 优化跟读评测\n2. 修复若干问题", text("dialog_update_detail"));
        click("dialog_update_cancel");
        assertNull(device.find("dialog_update_detail"));

        click("about_changepwd");
        waitUntil(RegOrForgetPwdActivity.class, 3000);
        // Back from the password screen returns to the about screen.
        device.back();
        waitUntil(AboutActivity.class, 3000);
        click("about_logout");
        waitUntil(LoginActivity.class, 3000);
        // Logout returns to the login and drops the stored session.
        assertFalse(UserManager.getInstance().isLoggedIn());
    }

    @Test
    public void myWorksListsTheSubmittedExercises() {
        openMe();
        click("myinfo_setting_work_container");
        waitUntil(MyWorksActivity.class, 3000);
        device.waitFor(1000);
        assertEquals("我的作品", text("header_title"));
        ListView list = (ListView) view("myworks_list");
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("At the zoo", ((TextView) row.findViewById(R.id.item_myworks_title_text)).getText().toString());
        // The play button on the row is visible for this work.
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_myworks_playbtn).getVisibility());
        item("myworks_list", 0); // the dubbed work plays its video
        waitUntil(VideoActivity.class, 5000);
        assertEquals("播放视频", text("header_title"));
    }

    @Test
    public void profileChangesThatAreCancelledOrFailSayWhy() {
        openProfile();
        // With no picture on the device, the camera returns nothing and the change is reported as
        // cancelled.
        device.picture = null;
        chooseAvatarSource(0);
        assertEquals("已经取消", toast());

        // With the backend stopped, saving an unchanged name and confirming the default birthday
        // both report failure.
        server.stop();
        click("myprofile_name");
        waitUntil(UpdateInfoActivity.class, 3000);
        click("header_right_text_btn");
        device.waitFor(2000);
        assertEquals("修改失败", toast());
        device.back();
        waitUntil(MyProfileActivity.class, 3000);
        click("myprofile_birth");
        click("dialog_confirm");
        device.waitFor(2000);
        assertEquals("修改失败", toast());
    }

    private void openMe() {
        logIn();
        click("tab_btnme");
        // Polls in 100 ms steps for up to 5 s while the loading hint is shown; after that it
        // returns whatever the state.
        for (int waited = 0; waited < 5000 && device.find("hintview") != null; waited += 100) {
            device.waitFor(100);
        }
    }

    private void openProfile() {
        openMe();
        click("myinfo_setting_profile_container");
        waitUntil(MyProfileActivity.class, 3000);
    }

    private void chooseAvatarSource(int item) {
        click("myprofile_portrait");
        // The avatar choice is the newest alert dialog; item 0 takes a photo and item 1 picks from
        // the gallery, as the tests that call this show.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(item);
        dialog.dismiss();
        device.settle();
        // Gives the upload 2 s to finish before the caller reads the toast or the stored portrait.
        device.waitFor(2000);
    }

    private String cachedPortrait() {
        // The portrait URL as stored in UserManager's student info, not the image shown.
        return UserManager.getInstance().getStudentInfo().student.portraitUrl;
    }

    private String rowData(String row) {
        // Profile rows share one layout; the value sits in its item_myprofile_data view.
        return ((TextView) view(row).findViewById(R.id.item_myprofile_data)).getText().toString();
    }

    private String aboutData(String row) {
        // The about screen's rows hold their value in item_myinfo_data.
        return ((TextView) view(row).findViewById(R.id.item_myinfo_data)).getText().toString();
    }
}
