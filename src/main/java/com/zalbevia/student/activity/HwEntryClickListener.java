/*
 * Entry button on the cover screen that opens the screen for the homework's type, passing the
 * activity's studentHomework and homework. Read types go to HwContentActivity, dub merge to
 * StudentHwDetailActivity, both recorded-video types to RecordVideoActivity, and click-read and
 * mixed exercise to their own screens; any other type shows an unsupported-type toast.
 */
package com.zalbevia.student.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.zalbevia.student.response.vo.Homework;

class HwEntryClickListener implements View.OnClickListener{
    final StudentHwCoverActivity activity;
    HwEntryClickListener(StudentHwCoverActivity activity_){
        activity = activity_;
    }
    @Override
    public void onClick(View v) {
        if(activity.homework.type == Homework.TYPE_IMAGE_HORIZONTAL_READ||activity.homework.type == Homework.TYPE_IMAGE_VERTICAL_READ|| activity.homework.type == Homework.TYPE_TEXT_READ){
            HwContentActivity.startWithStudentHomework(activity,activity.studentHomework,activity.homework);
        }
        else if(activity.homework.type == Homework.TYPE_DUB_MERGE){
            StudentHwDetailActivity.startHomework(activity,activity.studentHomework,activity.homework);

        }
        else if(activity.homework.type==Homework.TYPE_IMAGE_RECORD_VIDEO||activity.homework.type==Homework.TYPE_VIDEO_RECORD_VIDEO){
            // The recorded-video types need the camera; without a granted permission the handler
            // shows a toast and returns without asking for it.
            int hasPermission = ContextCompat.checkSelfPermission(activity,Manifest.permission.CAMERA);

            if(hasPermission!=PackageManager.PERMISSION_GRANTED){
                activity.showToast("请在设置中打开相机权限");
                return;
            }
            // The recorder gets getCurrentVideoPath, not the answer media path used for playback
            // elsewhere.
            RecordVideoActivity.launch(activity,activity.homeworkManager.getCurrentVideoPath(),activity.studentHomework,activity.homework);
        }else if(activity.homework.type == Homework.TYPE_CLICK_READ) {
            ClickReadActivity.startWithStudentHomework(activity, activity.studentHomework, activity.homework);
        }else if(activity.homework.type == Homework.TYPE_MIX_EXERCISE) {
            SelectActivity.startWithRecord(activity, activity.studentHomework, activity.homework);
        }else{
            activity.showToast("暂不支持的作业类型");
        }
    }
}
