package com.zalbevia.student.activity;

import android.view.View;

/**
 * Confirm button click listener
 *
 */
class SelectConfirmClickListener implements View.OnClickListener {

    /**
     * Click handler that locks in the answers for the current topic.
     */
    final SelectActivity activity;

    SelectConfirmClickListener(SelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Marks the topic confirmed and sets readOnly on the activity, then makes the adapter show
        // the answers and redraw the list.
        activity.homeworkManager.getCurrentTopic().isConfirmed = true;
        activity.readOnly = true;
        activity.questionAdapter.showAnswers();
        activity.questionAdapter.notifyDataSetChanged();
    }
}
