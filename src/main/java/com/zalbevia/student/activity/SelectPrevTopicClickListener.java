package com.zalbevia.student.activity;

import android.view.View;

/**
 * Click handler that moves to the previous topic. It clears the mask and stops audio, steps the
 * homework manager back, refreshes the UI and scrolls the question list to the top.
 */
class SelectPrevTopicClickListener implements View.OnClickListener {

    final SelectActivity activity;

    SelectPrevTopicClickListener(SelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.maskView.setVisibility(View.GONE);
        activity.audioPlayer.stop();
        activity.homeworkManager.previousTopic();
        activity.refreshUi();
        activity.questionListView.setSelection(0);
    }
}
