/*
 * Click handler that flips the detail screen's auto-play flag, relabels the header button to
 * match, and refreshes the mask afterwards.
 */
package com.zalbevia.student.activity;

import android.view.View;

class AutoPlayToggleListener implements View.OnClickListener{
    final StudentHwDetailActivity activity;
    AutoPlayToggleListener(StudentHwDetailActivity activity_){
        activity = activity_;
    }
    @Override
    public void onClick(View v) {
        activity. autoPlaying=!activity. autoPlaying;
        if(activity.autoPlaying) {
            activity. showHeaderRightTextButton().setText("停止播放");
            activity.playCurrentQuestion(true);
        }
        else{
            // Removing the queued AutoPlayRunnable keeps a pending step from advancing once
            // auto-play is off.
            activity.  handler.removeCallbacks(activity.autoPlayRunnable);
            activity. showHeaderRightTextButton().setText("自动播放");
        }
        activity.updateMaskVisibility();
    }
}
