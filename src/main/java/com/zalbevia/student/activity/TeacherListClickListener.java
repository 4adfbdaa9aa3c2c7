/*
 * Opens TeacherListActivity from the completion screen, passing the student homework held on
 * CompleteActivity.
 */
package com.zalbevia.student.activity;

import android.view.View;

class TeacherListClickListener implements View.OnClickListener {
    final CompleteActivity activity;

    TeacherListClickListener(CompleteActivity completeActivity) {
        this.activity = completeActivity;
    }

    @Override
    public void onClick(View view) {
        TeacherListActivity.start(this.activity, this.activity.studentHomework);
    }
}
