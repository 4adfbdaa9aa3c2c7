/*
 * Completion callback for the reject audio download; on success the cover activity's audioState
 * becomes 2 and playback starts from getRejectAudioPath.
 */
package com.zalbevia.student.activity;

import com.zalbevia.network.BaseException;
import com.zalbevia.student.manager.HomeworkManager;

import java.util.List;

/**
 * Same as CoverCommentAudioDownloadListener, except that it plays the reject audio.
 */
class CoverRejectAudioDownloadListener implements HomeworkManager.LoadCallback {
    final StudentHwCoverActivity activity;
    CoverRejectAudioDownloadListener(StudentHwCoverActivity activity_){
        activity = activity_;
    }
    @Override
    public void onFinished(final boolean succeed,List<BaseException> mErrors) {
        if (succeed) {
            activity.audioState = 2;
            activity.audioPlayer.play(activity.homeworkManager.getRejectAudioPath());
        } else {
            // Only the first error reaches handleError; a null or empty list skips this step but
            // still shows the retry toast.
            if(mErrors!=null&&mErrors.size()>0){
                activity.requestManager.handleError(mErrors.get(0),null);
            }
            activity.showToast("下载失败请重试");
        }
        // Placed after both branches so the loading dialog is dismissed on success and on failure.
        activity.dismissLoadingDialog();
    }
    @Override
    public void onProgress(float percent) {

    }
}
