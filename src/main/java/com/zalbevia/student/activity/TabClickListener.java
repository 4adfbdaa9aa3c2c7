/*
 * Leaves the completion screen by starting TabActivity, with the screen as context.
 */
package com.zalbevia.student.activity;

import android.view.View;

class TabClickListener implements View.OnClickListener {
    final CompleteActivity activity;

    TabClickListener(CompleteActivity completeActivity) {
        this.activity = completeActivity;
    }

    @Override
    public void onClick(View view) {
        TabActivity.start(this.activity);
    }
}
