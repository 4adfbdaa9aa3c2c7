/*
 * Submits the homework to the teacher chosen through TeacherItemClickListener, and
 * TeacherSendCallback handles the reply.
 */
package com.zalbevia.student.activity;

import android.view.View;

/**
 * Header "提交": sends the finished work to the selected teacher.
 */
class TeacherSubmitClickListener implements View.OnClickListener {
    final TeacherListActivity activity;

    TeacherSubmitClickListener(TeacherListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Nothing is sent without a selection; a toast asks the user to pick a teacher.
        if (activity.selectedTeacher == null) {
            activity.showToast("请选择老师");
            return;
        }
        // TeacherSendCallback closes this dialog on either outcome.
        activity.showLoadingDialog(null);
        activity.requestManager.sendHomeworkToTeacher(activity.homework.id, activity.selectedTeacher.id,
                new TeacherSendCallback(activity));
    }
}
