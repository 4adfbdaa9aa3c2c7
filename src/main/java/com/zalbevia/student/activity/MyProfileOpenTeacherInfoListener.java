package com.zalbevia.student.activity;

import android.content.Intent;
import android.view.View;

/**
 * The teacher's name in the profile's school block: opens "my teacher".
 */
class MyProfileOpenTeacherInfoListener implements View.OnClickListener {
    final MyProfileActivity activity;

    MyProfileOpenTeacherInfoListener(MyProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, TeacherInfoActivity.class));
    }
}
