package com.zalbevia.student.activity;

import android.view.View;

/**
 * A click here submits the homework.
 */
class ClickReadRefreshClickListener implements View.OnClickListener {
    final ClickReadActivity activity;

    ClickReadRefreshClickListener(ClickReadActivity clickReadActivity) {
        this.activity = clickReadActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.submit();
    }
}
