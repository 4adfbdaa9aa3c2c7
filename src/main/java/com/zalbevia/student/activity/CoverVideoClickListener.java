/*
 * Click handler that opens VideoActivity to play the answer media file that the homework manager
 * currently resolves for the cover screen.
 */
package com.zalbevia.student.activity;

import android.view.View;

class CoverVideoClickListener implements View.OnClickListener{
    final StudentHwCoverActivity activity;
    CoverVideoClickListener(StudentHwCoverActivity activity_){
        activity = activity_;
    }
    @Override
    public void onClick(View v) {
        VideoActivity.start(activity,activity.homeworkManager.getCurrentAnswerMediaPath(), 0,"播放视频",true);
    }
}
