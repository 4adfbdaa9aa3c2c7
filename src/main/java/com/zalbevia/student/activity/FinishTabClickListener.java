package com.zalbevia.student.activity;

import android.view.View;

/**
 * Header tab: shows the finished page; StudentHwListPageChangeListener updates the tabs.
 */
class FinishTabClickListener implements View.OnClickListener {
    final StudentHwListActivity activity;

    FinishTabClickListener(StudentHwListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.viewPager.setCurrentItem(1);
    }
}
