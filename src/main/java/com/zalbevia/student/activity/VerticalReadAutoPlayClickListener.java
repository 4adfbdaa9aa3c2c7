/*
 * Toggles vertical-read auto-play. The stopped flag is kept as the opposite of autoPlaying,
 * because VerticalReadAutoPlayRunnable checks stopped before each step.
 */
package com.zalbevia.student.activity;

import android.util.Log;
import android.view.View;

class VerticalReadAutoPlayClickListener implements android.view.View.OnClickListener {
    final VerticalReadActivity activity;

    VerticalReadAutoPlayClickListener(VerticalReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.autoPlaying = !activity.autoPlaying;
        activity.playButton.setSelected(activity.autoPlaying);
        if (activity.autoPlaying) { //切换成active。
            activity.maskView.setVisibility(View.VISIBLE);
            activity.maskView.bringToFront();
            activity.stopped = false;
            // A topic with questions starts playing its audio. A topic without questions goes
            // straight to checkAndAdvance.
            if (activity.homeworkManager.getCurrentTopic().questions != null && activity.homeworkManager.getCurrentTopic().questions.size() > 0) {
                activity.playAudio();
            } else {
                activity.checkAndAdvance();
            }
        } else { // 切换成不active。
            Log.d("VerticalRead", "stopAutoPlay in on click:" + activity.stopped);
            activity.maskView.setVisibility(View.GONE);
            activity.stopped = true;
            activity.audioPlayer.stop();
        }
    }
}
