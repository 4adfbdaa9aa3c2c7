/*
 * Builds the profile screen from the StudentInfoResponse cached in sessionManager and lets the
 * student change the portrait and the birthday. loadProfile fills every row through bindItemRow.
 * It runs again when a StudentInfoUpdateEvent carries data, and when an activity result arrives
 * with a request code other than the two photo codes. The shared calendar field carries the
 * birthday: loadProfile seeds it, setupDatePickers reads it into three NumberPickers,
 * updateBirthdayText writes the picked values back, and submitBirthday sends it. Camera and
 * gallery results both end in requestManager.uploadPortrait with the ImageLoader upload path.
 */
package com.zalbevia.student.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalbevia.util.DatePickerHelper;
import com.zalbevia.student.R;
import com.zalbevia.student.event.EventMessages;
import com.zalbevia.student.manager.ImageLoader;
import com.zalbevia.student.response.StudentInfoResponse;
import com.zalbevia.student.response.vo.Student;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Shows the student's profile rows from the student info cached in sessionManager, and handles
 * portrait capture or pick results and birthday editing.
 */
public class MyProfileActivity extends BaseActivity {
    /**
     * Assigned only in setupDatePickers, so they stay null until showBirthdayPicker has run once;
     * updateBirthdayText reads all three.
     */
    NumberPicker yearPicker;
    NumberPicker monthPicker;
    NumberPicker dayPicker;
    /**
     * Holds the birthday being shown or edited. submitBirthday sends whatever it holds, so
     * updateBirthdayText must run first for picked values to be sent.
     */
    Calendar calendar;
    private ScrollView scrollView;

    public static void start(Context context) {
        Intent intent = new Intent(context, MyProfileActivity.class);
        context.startActivity(intent);
    }

    /**
     * A null payload hides the whole profile instead of showing rows from the cached info.
     */
    public void onEventMainThread(EventMessages.StudentInfoUpdateEvent event) {
        if (event.getData() != null) {
            loadProfile();
        } else {
            scrollView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_myprofile);
        calendar = Calendar.getInstance();

        showHeaderLeftButton();
        setHeaderTitle("个人资料");

        scrollView = (ScrollView) findViewById(R.id.myprofile_scroll);
        // Kept hidden until loadProfile runs, which makes it visible again.
        scrollView.setVisibility(View.GONE);
        loadProfile();
    }

    private void loadProfile() {
        scrollView.setVisibility(View.VISIBLE);
        StudentInfoResponse studentInfoResponse = sessionManager.getStudentInfo();

        View portraitRow = findViewById(R.id.myprofile_portrait);
        portraitRow.findViewById(R.id.item_portrait_mark).setVisibility(View.VISIBLE);
        ImageView portraitView = (ImageView) portraitRow.findViewById(R.id.item_portrait_portrait);
        ImageLoader.getInstance().displayImage(studentInfoResponse.student.portraitUrl, portraitView);
        portraitRow.setOnClickListener(new AvatarPickClickListener(this));
        bindItemRow(R.id.myprofile_name, "姓名", studentInfoResponse.student.name, true, new MyProfileOpenUpdateNameListener(this));
        bindItemRow(R.id.myprofile_foreignname, "英文名", studentInfoResponse.student.alias, true, new MyProfileOpenUpdateAliasListener(this));
        // A null sex, or one equal to Student.SEX_MALE, gets the male label; any other value gets
        // the female one.
        bindItemRow(R.id.myprofile_gender, "性别", (studentInfoResponse.student.sex != null && studentInfoResponse.student.sex.compareTo(Student.SEX_MALE) != 0) ? "女生" : "男生", true, new MyProfileOpenUpdateSexListener(this));

        // With no stored birthday the row shows today's date, and the picker also opens on today.
        if (studentInfoResponse.student.birthday != null) {
            calendar.setTimeInMillis(studentInfoResponse.student.birthday);
        } else {
            calendar.setTimeInMillis(System.currentTimeMillis());
        }

        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        bindItemRow(R.id.myprofile_birth, "生日", sdf.format(calendar.getTime()), true, new MyProfileBirthdayClickListener(this));
        // Passing no listener makes bindItemRow disable this row, and the mark is hidden, so the
        // account value is read-only.
        bindItemRow(R.id.myprofile_mobile, "账号", studentInfoResponse.student.mobile, false, null);

        findViewById(R.id.myprofile_setclass_container).setOnClickListener(new MyProfileOpenSetMyClassListener(this));

        View orgInfoInRoot = findViewById(R.id.myprofile_orginfo);
        // Without an organization the school, class and teacher block is hidden. Otherwise each
        // text is set only when its value is present, so a missing class or teacher leaves the
        // layout's own text in place.
        if (studentInfoResponse.organization == null) {
            orgInfoInRoot.setVisibility(View.GONE);
        } else {
            orgInfoInRoot.setVisibility(View.VISIBLE);
            TextView orgNameView = (TextView) orgInfoInRoot.findViewById(R.id.orginfo_school_text);
            TextView classNameView = (TextView) orgInfoInRoot.findViewById(R.id.orginfo_class_text);
            TextView teacherNameView = (TextView) orgInfoInRoot.findViewById(R.id.orginfo_teacher_text);
            if (studentInfoResponse.organization != null) {
                if (studentInfoResponse.organization.name != null) {
                    orgNameView.setText(studentInfoResponse.organization.name);
                }
            }

            if (studentInfoResponse.clazz != null) {
                if (studentInfoResponse.clazz.info != null) {
                    classNameView.setText(studentInfoResponse.clazz.info);
                }
            }

            if (studentInfoResponse.teacher != null) {
                if (studentInfoResponse.teacher.name != null) {
                    teacherNameView.setText(studentInfoResponse.teacher.name);
                }
                // The teacher name becomes clickable whenever a teacher exists, even if the name
                // itself is null.
                teacherNameView.setOnClickListener(new MyProfileOpenTeacherInfoListener(this));
            }


        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // photo taken with the camera
        if (requestCode == 99001) {
            if (resultCode == RESULT_CANCELED) {
                showToast("已经取消");
            }

            // No intent data is read in this branch; the upload goes straight from ImageLoader's
            // getUploadPath.
            if (resultCode == RESULT_OK) {
                ImageLoader.getInstance().setCapturePath(ImageLoader.getInstance().getCapturePath());
                showLoadingDialog("正在上传");
                requestManager.uploadPortrait(ImageLoader.getInstance().getUploadPath(), new PortraitUpdateCallback(this));
            }
        // image picked from the gallery
        } else if (requestCode == 99002) {
            // The picked image is decoded through the content resolver and re-encoded as JPEG at
            // quality 90 into the ImageLoader capture path, the path whose upload path the camera
            // branch also uploads.
            if (resultCode == RESULT_OK) {
                FileOutputStream fos;
                Uri selectedImage = data.getData();
                Bitmap bitmap;
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImage);
                    fos = new FileOutputStream(new File(ImageLoader.getInstance().getCapturePath()));
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                    fos.flush();
                    fos.close();
                    // Frees the decoded pixels once the file is written, since only the file is
                    // used from here on.
                    bitmap.recycle();
                } catch (IOException e) {
                    e.printStackTrace();
                    showToast("获取图片失败");
                    return;
                }
                ImageLoader.getInstance().setCapturePath(ImageLoader.getInstance().getCapturePath());
                showLoadingDialog("正在上传");
                requestManager.uploadPortrait(ImageLoader.getInstance().getUploadPath(), new PortraitUploadCallback(this));
            }
        } else {
            // Any other request code just refreshes the rows from the cached student info.
            loadProfile();
        }
    }

    private void bindItemRow(int rootViewResId, String title, String data, boolean mark, View.OnClickListener dataClickListener) {
        View itemRootView = findViewById(rootViewResId);
        ((TextView) itemRootView.findViewById(R.id.item_myprofile_title)).setText(title);
        ((TextView) itemRootView.findViewById(R.id.item_myprofile_data)).setText(data);

        View markContainer = itemRootView.findViewById(R.id.item_myprofile_mark);
        if (mark) {
            markContainer.setVisibility(View.VISIBLE);
        } else {
            markContainer.setVisibility(View.GONE);
        }

        // A null listener disables the row instead of leaving a click target that does nothing.
        if (dataClickListener == null) {
            itemRootView.setEnabled(false);
        } else {
            itemRootView.setOnClickListener(dataClickListener);
        }
    }

    final void submitBirthday() {
        // Milliseconds since the epoch from calendar. Only year, month and day are changed by the
        // picker, so the time of day from the stored value, or from the current time, is sent as
        // well.
        long bd = calendar.getTime().getTime();
        showLoadingDialog("正在提交");
        // Only the birthday argument is non-null, and the same value is also handed to the
        // callback.
        requestManager.updateProfile(null, null, null, bd, new BirthdayUpdateCallback(this, bd));
    }

    final void showBirthdayPicker() {
        final Dialog dialog = new Dialog(this, R.style.dialog);
        LayoutInflater inflater = getLayoutInflater();

        View pickerView = inflater.inflate(R.layout.dialog_birth_datepicker, null);
        setupDatePickers(pickerView);
        pickerView.findViewById(R.id.dialog_confirm).setOnClickListener(new DatePickConfirmClickListener(this, dialog));
        pickerView.findViewById(R.id.dialog_cancel).setOnClickListener(new MyProfileCancelDialogClickListener(this, dialog));

        // Not cancelable, so the dialog can close only through the listeners on its confirm and
        // cancel buttons.
        dialog.setCancelable(false);
        dialog.setContentView(pickerView);
        dialog.show();
    }

    final void updateBirthdayText() {
        // The month picker runs from 1 to 12, while Calendar months start at 0, so picking 3
        // stores Calendar.MARCH (2).
        calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, dayPicker.getValue());
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        View timeView = findViewById(R.id.myprofile_birth);
        ((TextView) timeView.findViewById(R.id.item_myprofile_data)).setText(sdf.format(calendar.getTime()));
    }

    /**
     * Seeds the pickers from calendar and converts its 0-based month to 1-based, so a calendar
     * month of 0 shows as 1.
     */
    private void setupDatePickers(View pickerView) {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        yearPicker = (NumberPicker) pickerView.findViewById(R.id.dialog_yearpicker);
        monthPicker = (NumberPicker) pickerView.findViewById(R.id.dialog_monthpicker);
        dayPicker = (NumberPicker) pickerView.findViewById(R.id.dialog_daypicker);

        // Year and month are set up before the day, because the day's maximum comes from
        // daysInMonth of the year and month pickers' current values.
        DatePickerHelper.setupPicker(yearPicker, 1800, 2200, year, 4, yearPicker, monthPicker, dayPicker);
        DatePickerHelper.setupPicker(monthPicker, 1, 12, month, 3, yearPicker, monthPicker, dayPicker);
        DatePickerHelper.setupPicker(dayPicker, 1, DatePickerHelper.daysInMonth(yearPicker.getValue(), monthPicker.getValue()), day, 2, yearPicker, monthPicker, dayPicker);
    }
}
