/*
 * Starts submission and disables the header button so it cannot be pressed again while the request
 * runs.
 */
package com.zalbevia.student.activity;

import android.view.View;

/**
 * Submit click listener
 *
 */
class SelectSubmitClickListener implements View.OnClickListener {

    final SelectActivity activity;

    SelectSubmitClickListener(SelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showHeaderRightButton().setClickable(false);
        // An id of 0 means no server record exists yet; SelectSubmitCallback creates one and then
        // uploads.
        if (activity.studentHomework.id == 0) {
            activity.createExercise();
        } else {
            activity.uploadHomework();
        }
    }
}
