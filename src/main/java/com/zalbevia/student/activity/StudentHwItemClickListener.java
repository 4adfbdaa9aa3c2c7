package com.zalbevia.student.activity;

import android.view.View;
import android.widget.AdapterView;

import com.zalbevia.student.response.vo.StudentHomeworkBrief;

/**
 * Item click handler for the homework list. It reads the clicked adapter item as a
 * StudentHomeworkBrief and requests its homework info.
 */
class StudentHwItemClickListener implements AdapterView.OnItemClickListener {

    final StudentHwCoverActivity activity;

    StudentHwItemClickListener(StudentHwCoverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        StudentHomeworkBrief brief = (StudentHomeworkBrief) activity.homeworkAdapter.getItem(position);
        activity.showLoadingDialog(null);
        // The brief's id is sent with the preview student homework's id. StudentHwItemCallback
        // dismisses the loading dialog shown above.
        activity.requestManager.getHomeworkInfo(brief.id, activity.homeworkManager.getPreviewStudentHomework().id, new StudentHwItemCallback(this));
    }
}
