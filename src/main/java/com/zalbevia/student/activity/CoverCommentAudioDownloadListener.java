/*
 * Completion callback for the comment audio download on the cover screen: on success it sets
 * audioState to 2 and plays the downloaded file, on failure it reports the first error and asks
 * the user to retry.
 */
package com.zalbevia.student.activity;

import com.zalbevia.network.BaseException;
import com.zalbevia.student.manager.HomeworkManager;

import java.util.List;

class CoverCommentAudioDownloadListener implements HomeworkManager.LoadCallback {
    final StudentHwCoverActivity activity;
    CoverCommentAudioDownloadListener(StudentHwCoverActivity activity_){
        activity = activity_;
    }
    @Override
    public void onFinished(final boolean succeed,List<BaseException> mErrors) {
        if (succeed) {
            activity.audioState = 2;
            activity.audioPlayer.play(activity.homeworkManager.getCommentAudioPath());
        } else {
            if(mErrors!=null&&mErrors.size()>0){
                activity.requestManager.handleError(mErrors.get(0),null);
            }
            activity.showToast("下载失败请重试");
        }
        // Runs after both branches, so the loading dialog closes whatever the outcome.
        activity.dismissLoadingDialog();
    }
    @Override
    public void onProgress(float percent) {

    }
}
