package com.zalbevia.student.activity;

import android.view.View;

/**
 * Click handler that moves to the next topic. It hides the mask and stops any audio before
 * switching, so the old topic's sound does not keep playing.
 */
class SelectNextTopicClickListener implements View.OnClickListener {

    final SelectActivity activity;

    SelectNextTopicClickListener(SelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.maskView.setVisibility(View.GONE);
        activity.audioPlayer.stop();
        activity.homeworkManager.nextTopic();
        // After the manager has advanced, the UI is refreshed and the question list scrolls back
        // to its first row.
        activity.refreshUi();
        activity.questionListView.setSelection(0);
    }
}
