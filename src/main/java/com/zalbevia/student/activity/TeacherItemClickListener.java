/*
 * Handles taps in the teacher list by storing the teacher at the tapped position on the activity,
 * then having the activity redraw its check marks.
 */
package com.zalbevia.student.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * Single choice: the tapped teacher becomes the selected one.
 */
class TeacherItemClickListener implements AdapterView.OnItemClickListener {
    final TeacherListActivity activity;

    TeacherItemClickListener(TeacherListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes teachers directly, with no header offset.
        activity.selectedTeacher = activity.teachers.get(position);
        activity.refreshChecked();
    }
}
