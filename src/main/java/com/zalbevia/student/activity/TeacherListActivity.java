/*
 * Lets the student pick one teacher for a homework that is passed in as JSON. onCreate parses the
 * homework, shows a loading dialog and requests the teacher list. setupViews builds the header
 * submit button and the list, and it needs teachers to be filled first because the adapter and
 * refreshChecked both read it. refreshChecked copies selectedTeacher into each teacher's isChecked
 * flag and redraws the list.
 */
package com.zalbevia.student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.zalbevia.util.JsonUtil;
import com.zalbevia.student.R;
import com.zalbevia.student.adapter.TeacherListAdapter;
import com.zalbevia.student.response.vo.StudentHomework;
import com.zalbevia.student.response.vo.Teacher;

import java.util.List;

public class TeacherListActivity extends BaseActivity {

    private TextView submitButton;
    private ListView listView;

    public List<Teacher> teachers;
    public Teacher selectedTeacher;
    public StudentHomework homework;

    TeacherListAdapter adapter;

    public static void start(Context context, StudentHomework homework) {
        Intent intent = new Intent(context, TeacherListActivity.class);
        // The homework travels as JSON under the key STUDENTHOMEWORK, which loadData reads back.
        intent.putExtra("STUDENTHOMEWORK", JsonUtil.toJson(homework));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacherlist);

        loadData();


    }

    final void loadData() {
        homework = JsonUtil.fromJson(getIntent().getStringExtra("STUDENTHOMEWORK"), StudentHomework.class);
        // The loading dialog is shown before the request goes out.
        showLoadingDialog(null);

        requestManager.getTeachers(new TeacherListCallback(this));
    }

    final void setupViews() {
        setupTopBar();
        setupList();
    }

    private void setupTopBar() {
        showHeaderLeftButton();
        setHeaderTitle("选择老师");

        submitButton = showHeaderRightTextButton();
        submitButton.setText("提交");
        submitButton.setTextColor(getResources().getColor(R.color.white));
        submitButton.setSelected(true);
        submitButton.setOnClickListener(new TeacherSubmitClickListener(this));

    }

    private void setupList() {

        listView = (ListView) findViewById(R.id.teacherlist_list);
        adapter = new TeacherListAdapter(this, R.layout.item_teacherinfo, teachers);
        listView.setAdapter(adapter);
        refreshChecked();

        listView.setOnItemClickListener(new TeacherItemClickListener(this));
    }

    public void refreshChecked() {
        // With no selection every teacher is unchecked. Otherwise teachers are matched by id, so
        // every entry sharing the selected id is checked and all others are cleared.
        if (selectedTeacher == null) {
            for (Teacher t : teachers) {
                t.isChecked = false;
            }
        } else {
            for (Teacher t : teachers) {
                if (t.id == selectedTeacher.id) {
                    t.isChecked = true;
                } else {
                    t.isChecked = false;
                }
            }
        }
        // The adapter must already exist; setupList creates it before calling this method.
        adapter.notifyDataSetChanged();

    }

}
