/*
 * Fills the teacher profile screen from the student info held by sessionManager: the portrait
 * through ImageLoader, a sex icon, the name with alias, and the organization name.
 */
package com.zalbevia.student.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalbevia.student.R;
import com.zalbevia.student.manager.ImageLoader;
import com.zalbevia.student.response.StudentInfoResponse;

public class TeacherInfoActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_teacherinfo);

        showHeaderLeftButton();
        setHeaderTitle("我的老师");

        StudentInfoResponse infoResponse = sessionManager.getStudentInfo();

        ImageView portraitImage = (ImageView) findViewById(R.id.teacherinfo_portrait);
        ImageLoader.getInstance().displayImage(infoResponse.teacher.portraitUrl, portraitImage);

        ImageView sexImage = (ImageView) findViewById(R.id.teacherinfo_sex);
        // A sex value of 0 shows the male icon; every other value shows the female icon.
        if (infoResponse.teacher.sex.compareTo((byte)0) == 0) {
            sexImage.setImageResource(R.drawable.sex_male);
        } else {
            sexImage.setImageResource(R.drawable.sex_female);
        }

        // A null name or alias becomes empty, so a teacher named X with no alias is shown as "X."
        // and one with neither is shown as ".".
        String name = infoResponse.teacher.name != null ? infoResponse.teacher.name : "";
        String alias = infoResponse.teacher.alias != null ? infoResponse.teacher.alias : "";
        TextView nameText = (TextView) findViewById(R.id.teacherinfo_name);
        nameText.setText(name + "." + alias);

        TextView orgText = (TextView) findViewById(R.id.teacherinfo_org);
        orgText.setText(infoResponse.organization.name);

    }
}
