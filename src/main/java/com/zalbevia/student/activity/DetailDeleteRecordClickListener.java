/*
 * Deletes the current answer recording, keeps completedCount in step, then refreshes the answer
 * view and progress text.
 */
package com.zalbevia.student.activity;

import android.view.View;

import com.zalbevia.util.DisplayUtil;

import java.io.File;

class DetailDeleteRecordClickListener implements View.OnClickListener{
    final StudentHwDetailActivity activity;
    DetailDeleteRecordClickListener(StudentHwDetailActivity activity_){
        activity = activity_;
    }
    @Override
    public void onClick(View v) {
        // Rapid repeat clicks are dropped, so one tap cannot delete and decrement twice.
        if (!DisplayUtil.isFastClick()) {

            File file = new File(activity. homeworkManager.getCurrentAnswerPath());
            if(file.exists()){
                // The count drops only when a file existed, and never below zero.
                if(activity.completedCount>0)
                    activity.completedCount--;
                file.delete();
            }
            activity. updateAnswerView();

            activity. updateProgressText();

        }
    }
}
