package com.zalbevia.student.activity;

import android.view.View;

/**
 * Back button click; calls submit instead of only closing.
 */
class SelectBackClickListener implements View.OnClickListener {

    final SelectActivity activity;

    SelectBackClickListener(SelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submit();
    }
}
