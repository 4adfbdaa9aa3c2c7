package com.zalbevia.student.activity;

import android.view.View;

/**
 * Header tab: shows the unfinished page; StudentHwListPageChangeListener updates the tabs.
 */
class UnfinishTabClickListener implements View.OnClickListener {
    final StudentHwListActivity activity;

    UnfinishTabClickListener(StudentHwListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.viewPager.setCurrentItem(0);
    }
}
