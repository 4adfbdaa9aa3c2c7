package com.zalbevia.student.activity;

import android.view.View;

/**
 * Click handler that hides the answer tip container; GONE also frees its space in the layout.
 */
class SelectHideTipClickListener implements View.OnClickListener {

    final SelectActivity activity;

    SelectHideTipClickListener(SelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.answerContainer.setVisibility(View.GONE);
    }
}
