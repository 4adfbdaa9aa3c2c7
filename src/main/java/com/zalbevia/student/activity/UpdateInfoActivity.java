/*
 * The two start methods put the field type, and optionally the student as JSON, into the intent.
 * onCreate reads both, falls back to the cached student or a new one, and shows either the text
 * field or the sex radio group. It then attaches the save listener that matches the type, so that
 * listener holds the actual saving.
 */
package com.zalbevia.student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalbevia.student.R;
import com.zalbevia.student.response.StudentInfoResponse;
import com.zalbevia.student.response.vo.Student;
import com.zalbevia.util.JsonUtil;

/**
 * Edits one profile field: type 0 the name, 2 the English name, 3 the sex. Started with a
 * Student (first-login setup) it edits that copy locally and posts it back; otherwise the change
 * goes to the server and the cached student info.
 */
public class UpdateInfoActivity extends BaseActivity {

    /**
     * These values travel as INTENT_TYPE. Any value other than 2 or 3, including the missing 1,
     * opens the name editor.
     */
    static final int TYPE_NAME = 0;
    static final int TYPE_ALIAS = 2;
    static final int TYPE_SEX = 3;

    EditText inputEdit;
    RadioGroup sexRadioGroup;
    RadioButton maleRadioButton;
    private RadioButton femaleRadioButton;

    /**
     * Set in onCreate from whether INTENT_STUDENT was present.
     */
    boolean isLocalEdit;
    /**
     * Never null after onCreate: it is the passed copy, or the cached student, or a new Student.
     */
    Student student;
    int type;

    /**
     * No student is passed, so onCreate reads the cached student info instead.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, UpdateInfoActivity.class);
        intent.putExtra("INTENT_TYPE", type);
        context.startActivity(intent);
    }

    /**
     * The student travels as JSON; the edited copy comes back in UpdateStudentInfoEvent.
     */
    public static void start(Context context, int type, Student student) {
        Intent intent = new Intent(context, UpdateInfoActivity.class);
        intent.putExtra("INTENT_TYPE", type);
        // The extra is a String, so onCreate rebuilds a separate Student with fromJson.
        intent.putExtra("INTENT_STUDENT", JsonUtil.toJson(student));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updateinfo);

        // A missing extra falls back to TYPE_NAME.
        type = getIntent().getIntExtra("INTENT_TYPE", TYPE_NAME);
        String studentJson = getIntent().getStringExtra("INTENT_STUDENT");
        isLocalEdit = studentJson != null;
        if (isLocalEdit) {
            student = JsonUtil.fromJson(studentJson, Student.class);
        } else {
            // Missing session info and info without a student both lead to the empty Student
            // below.
            StudentInfoResponse info = sessionManager.getStudentInfo();
            student = info != null ? info.student : null;
        }
        // Covers a null from either branch, so the field reads below never dereference null.
        if (student == null) {
            student = new Student();
        }

        inputEdit = (EditText) findViewById(R.id.updateinfo_input);
        sexRadioGroup = (RadioGroup) findViewById(R.id.updateinfo_sex_group);
        maleRadioButton = (RadioButton) findViewById(R.id.updateinfo_sex_male);
        femaleRadioButton = (RadioButton) findViewById(R.id.updateinfo_sex_female);

        showHeaderLeftButton();
        TextView saveButton = showHeaderRightTextButton();
        saveButton.setText("保存");
        if (type == TYPE_SEX) {
            setHeaderTitle("性别");
            inputEdit.setVisibility(View.GONE);
            sexRadioGroup.setVisibility(View.VISIBLE);
            // No sex yet counts as male, as on the profile screen.
            if (student.sex != null && student.sex == Student.SEX_FEMALE) {
                femaleRadioButton.setChecked(true);
            } else {
                maleRadioButton.setChecked(true);
            }
            // Each type gets its own save listener holding this activity.
            saveButton.setOnClickListener(new UpdateInfoSexClickListener(this));
        } else {
            sexRadioGroup.setVisibility(View.GONE);
            inputEdit.setVisibility(View.VISIBLE);
            if (type == TYPE_ALIAS) {
                setHeaderTitle("英文名");
                inputEdit.setHint("请输入英文名");
                // A null field is shown as an empty string.
                inputEdit.setText(student.alias != null ? student.alias : "");
                saveButton.setOnClickListener(new UpdateInfoAliasClickListener(this));
            } else {
                setHeaderTitle("姓名");
                inputEdit.setHint("请输入姓名");
                inputEdit.setText(student.name != null ? student.name : "");
                saveButton.setOnClickListener(new UpdateInfoNameClickListener(this));
            }
            // Puts the cursor after the text that was set; for example, "Tom" gives position 3.
            inputEdit.setSelection(inputEdit.getText().length());
        }
        // A tap outside the field closes the keyboard.
        findViewById(R.id.root).setOnClickListener(new UpdateInfoCloseClickListener(this));
    }
}
