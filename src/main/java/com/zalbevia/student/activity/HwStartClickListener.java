/*
 * Opens a finished homework for viewing, picking the viewer by homework type in the static open
 * method; the click handler calls it with the cover activity's own context, manager and homework
 * objects.
 */
package com.zalbevia.student.activity;

import android.content.Context;
import android.view.View;

import com.zalbevia.student.manager.HomeworkManager;
import com.zalbevia.student.response.vo.Homework;
import com.zalbevia.student.response.vo.StudentHomework;

class HwStartClickListener implements View.OnClickListener{
    final StudentHwCoverActivity activity;
    HwStartClickListener(StudentHwCoverActivity activity_){
        activity = activity_;
    }
    @Override
    public void onClick(View v) {
        open(activity, activity.homeworkManager, activity.studentHomework, activity.homework);
    }

    /**
     * Opens a finished work for viewing (also from My works), once the manager holds it.
     */
    static void open(Context context, HomeworkManager homeworkManager, StudentHomework studentHomework, Homework homework) {
        // Dub merge and both recorded-video types play the answer media, click-read and mixed
        // exercise open their screens, and every other type falls through to HwContentActivity.
        if(homework.type == Homework.TYPE_DUB_MERGE||homework.type == Homework.TYPE_IMAGE_RECORD_VIDEO||homework.type == Homework.TYPE_VIDEO_RECORD_VIDEO) {
            VideoActivity.start(context, homeworkManager.getCurrentAnswerMediaPath(), 0, "播放视频", true);
        }else if(homework.type == Homework.TYPE_CLICK_READ){
            ClickReadActivity.startWithStudentHomework(context,studentHomework,homework);
        }else if(homework.type == Homework.TYPE_MIX_EXERCISE) {
            SelectActivity.startWithRecord(context, studentHomework, homework);
        }else
            HwContentActivity.startWithStudentHomework(context,studentHomework,homework);
    }
}
