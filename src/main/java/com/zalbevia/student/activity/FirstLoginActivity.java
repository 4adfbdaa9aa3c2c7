/*
 * Builds the profile setup screen from a JSON round-trip copy of the logged-in student and wires
 * its rows and buttons to listener classes. bindUserInfo redraws every field whenever the copy
 * changes. Sex changes locally through selectSex, and edited names come back as an
 * UpdateStudentInfoEvent that replaces the copy. Name, English name and sex leave the device only
 * through onPrimaryActionClick. Camera and gallery images are written to ImageLoader's capture
 * path and uploaded at once, apart from the other fields.
 */
package com.zalbevia.student.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalbevia.student.R;
import com.zalbevia.student.event.EventMessages;
import com.zalbevia.student.manager.ImageLoader;
import com.zalbevia.student.response.LoginResponse;
import com.zalbevia.student.response.vo.Student;
import com.zalbevia.util.JsonUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Profile setup right after registration: avatar, name, English name and sex. The name fields
 * are edited in UpdateInfoActivity on a local copy (userInfo); "完成" sends them, "跳过" asks first.
 * Either way the student then enters the tabs.
 */
public class FirstLoginActivity extends BaseActivity {

    ImageView portraitView;
    /**
     * Replaced whole by UpdateStudentInfoEvent and changed in place by selectSex.
     */
    Student userInfo;

    private TextView nameText;
    private TextView aliasText;
    private View maleButton;
    private View femaleButton;

    public static void start(Context context) {
        Intent intent = new Intent(context, FirstLoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * The field editor hands back the edited copy.
     */
    public void onEventMainThread(EventMessages.UpdateStudentInfoEvent event) {
        if (event.getData() != null) {
            // A null payload leaves the copy and the views as they were; a non-null one must be a
            // Student for the cast.
            userInfo = (Student) event.getData();
            bindUserInfo();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firstlogin);
        setHeaderTitle("完善资料");

        // A copy of the registered student, edited here until it is sent.
        LoginResponse login = sessionManager.getLoginResponse();
        // With no login response or no student, a blank Student is edited instead.
        userInfo = login != null && login.student != null
                ? JsonUtil.fromJson(JsonUtil.toJson(login.student), Student.class) : new Student();

        portraitView = (ImageView) findViewById(R.id.firstlogin_portrait);
        portraitView.setOnClickListener(new FirstLoginAvatarClickListener(this));
        // A null portraitUrl leaves the image the layout set.
        if (userInfo.portraitUrl != null) {
            ImageLoader.getInstance().displayImage(userInfo.portraitUrl, portraitView);
        }

        nameText = (TextView) findViewById(R.id.firstlogin_name_text);
        aliasText = (TextView) findViewById(R.id.firstlogin_alias_text);
        findViewById(R.id.firstlogin_name_row).setOnClickListener(new FirstLoginNameClickListener(this));
        findViewById(R.id.firstlogin_alias_row).setOnClickListener(new FirstLoginAliasClickListener(this));

        maleButton = findViewById(R.id.firstlogin_sex_male);
        femaleButton = findViewById(R.id.firstlogin_sex_female);
        maleButton.setOnClickListener(new FirstLoginMaleClickListener(this));
        femaleButton.setOnClickListener(new FirstLoginFemaleClickListener(this));

        findViewById(R.id.firstlogin_submit_btn).setOnClickListener(new FirstLoginPrimaryActionListener(this));
        findViewById(R.id.firstlogin_skip_btn).setOnClickListener(new FirstLoginSecondaryActionListener(this));

        // Runs only after all views are found, since bindUserInfo writes to both texts and both
        // sex buttons.
        bindUserInfo();
    }

    private void bindUserInfo() {
        nameText.setText(userInfo.name != null ? userInfo.name : "");
        aliasText.setText(userInfo.alias != null ? userInfo.alias : "");
        // A null sex selects neither button, and any non-null value other than SEX_FEMALE selects
        // male.
        boolean female = userInfo.sex != null && userInfo.sex.byteValue() == Student.SEX_FEMALE;
        maleButton.setSelected(userInfo.sex != null && !female);
        femaleButton.setSelected(female);
    }

    /**
     * The sex toggle: true picks male, false female.
     */
    final void selectSex(boolean male) {
        // Only the local copy changes; nothing is sent until the submit action.
        userInfo.sex = male ? Student.SEX_MALE : Student.SEX_FEMALE;
        bindUserInfo();
    }

    /**
     * "完成": sends name, English name and sex, then enters the tabs.
     */
    final void onPrimaryActionClick() {
        showLoadingDialog("正在提交");
        // The portrait is not part of this request; uploadPortrait sends it separately.
        requestManager.updateStudentInfo(userInfo.name, userInfo.alias, userInfo.sex, null, new FirstLoginSubmitCallback(this));
    }

    /**
     * "跳过": asks first; the profile can be completed later under 我.
     */
    final void onSecondaryActionClick() {
        Dialog dialog = new Dialog(this, R.style.dialog);
        View view = getLayoutInflater().inflate(R.layout.dialog_confirmcancel, null);
        ((TextView) view.findViewById(R.id.dialog_confirmcancel_title)).setText("资料还没有完善，确定跳过吗？");
        view.findViewById(R.id.dialog_confirmcancel_confirm).setOnClickListener(new FirstLoginSkipClickListener(this, dialog));
        view.findViewById(R.id.dialog_confirmcancel_cancel).setOnClickListener(new FirstLoginCancelDialogListener(this, dialog));
        // Back and outside taps cannot dismiss the dialog, so it closes only through its confirm
        // or cancel listener.
        dialog.setCancelable(false);
        dialog.setContentView(view);
        dialog.show();
    }

    final void enterApp() {
        // finish takes this screen off the back stack, so back from the tabs does not return to
        // profile setup.
        TabActivity.start(this);
        finish();
    }

    /**
     * Camera (99001) and gallery (99002) results are uploaded as the new portrait, as on the
     * profile screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 99001) {
            if (resultCode == RESULT_CANCELED) {
                showToast("已经取消");
            } else if (resultCode == RESULT_OK) {
                // OK uploads from ImageLoader's paths without reading the result intent, and
                // result codes other than cancel and OK do nothing.
                uploadPortrait();
            }
        } else if (requestCode == 99002 && resultCode == RESULT_OK && data != null) {
            // The picked image is re-encoded into the capture path, so both sources upload the
            // same file.
            try {
                Uri selectedImage = data.getData();
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
                FileOutputStream fos = new FileOutputStream(new File(ImageLoader.getInstance().getCapturePath()));
                // Written as JPEG at quality 90, replacing any file already at the capture path.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.flush();
                fos.close();
                bitmap.recycle();
            } catch (IOException e) {
                e.printStackTrace();
                showToast("获取图片失败");
                // Any IOException skips the upload and shows only the toast.
                return;
            }
            uploadPortrait();
        }
    }

    private void uploadPortrait() {
        ImageLoader.getInstance().setCapturePath(ImageLoader.getInstance().getCapturePath());
        showLoadingDialog("正在上传");
        requestManager.uploadPortrait(ImageLoader.getInstance().getUploadPath(), new FirstLoginPortraitUploadCallback(this));
    }
}
