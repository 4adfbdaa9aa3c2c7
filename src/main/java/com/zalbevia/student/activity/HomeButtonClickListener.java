package com.zalbevia.student.activity;

import android.view.View;

/**
 * Header school button on the homework tab: opens the school's home page.
 */
class HomeButtonClickListener implements View.OnClickListener {
    final TabActivity activity;

    HomeButtonClickListener(TabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        OrgHomeActivity.start(activity);
    }
}
