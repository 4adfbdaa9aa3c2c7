/*
 * Download callback used when a homework item is opened: it reaches the activity through
 * holder.outer, forwards progress, and on completion routes to a viewer by homework type. Read
 * types open HwContentActivity, dub and recorded-video types play the answer video, and click-read
 * and mixed exercise open their own screens. On failure the first error goes to the request
 * manager and a toast reports the failed download.
 */
package com.zalbevia.student.activity;

import com.zalbevia.network.BaseException;
import com.zalbevia.student.manager.HomeworkManager;
import com.zalbevia.student.response.HwInfoResponse;
import com.zalbevia.student.response.vo.Homework;

import java.util.List;

class HomeworkOpenListener implements HomeworkManager.LoadCallback{
    final StudentHwItemCallback holder;
    final HwInfoResponse response;
    HomeworkOpenListener(StudentHwItemCallback holder_,HwInfoResponse response_){
        holder = holder_;
        response = response_;
    }
    @Override
    public void onFinished(final boolean succeed,List<BaseException> mErrors) {
        // Dismissed before branching so the progress view closes on both outcomes.
        holder.outer.activity.dismissDownloadProgress();
        if (succeed){
          // The first two branches test studentHomework.type and the last two test homework.type;
          // a type matching none of them opens nothing and shows no message.
          if(holder.outer.activity.studentHomework.type==Homework.TYPE_IMAGE_HORIZONTAL_READ||holder.outer.activity.studentHomework.type==Homework.TYPE_IMAGE_VERTICAL_READ||holder.outer.activity.studentHomework.type==Homework.TYPE_TEXT_READ) {
                HwContentActivity.startWithStudentHomework(holder.outer.activity, response.studentHomework, response.homework);
            }
            else if(holder.outer.activity.studentHomework.type==Homework.TYPE_DUB_MERGE||holder.outer.activity.studentHomework.type==Homework.TYPE_VIDEO_RECORD_VIDEO||holder.outer.activity.studentHomework.type==Homework.TYPE_IMAGE_RECORD_VIDEO){
                VideoActivity.start(holder.outer.activity,holder.outer.activity.homeworkManager.getCurrentAnswerMediaPath(), 0,"播放视频",true);
          }else if(holder.outer.activity.homework.type == Homework.TYPE_CLICK_READ) {
              ClickReadActivity.startWithStudentHomework(holder.outer.activity, response.studentHomework, response.homework);
          }else if(holder.outer.activity.homework.type == Homework.TYPE_MIX_EXERCISE) {
              SelectActivity.startWithRecord(holder.outer.activity, response.studentHomework, response.homework);
          }
        }
        else{
            if(mErrors!=null&&mErrors.size()>0){
                holder.outer.activity.requestManager.handleError(mErrors.get(0),null);
            }
            holder.outer.activity.showToast("文件下载失败");
        }

    }
    @Override
    public void onProgress(float percent) {
        holder.outer.activity.updateDownloadProgress(percent);
    }

}
