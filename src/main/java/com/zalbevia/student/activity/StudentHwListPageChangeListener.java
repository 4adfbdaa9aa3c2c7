/*
 * Syncs the two header tabs with the pager and loads the finished list lazily. Position 0 is the
 * unfinished page and 1 the finished one; a null finishedResponse means that list has no loaded
 * data yet.
 */
package com.zalbevia.student.activity;

import android.support.v4.view.ViewPager;

/**
 * Keeps the header tabs on the shown page; the finished page loads on its first visit.
 */
class StudentHwListPageChangeListener implements ViewPager.OnPageChangeListener {
    final StudentHwListActivity activity;

    StudentHwListPageChangeListener(StudentHwListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        activity.unfinishTab.setSelected(position == 0);
        activity.finishTab.setSelected(position == 1);
        // While finishedResponse is null, each visit to page 1 shows the loading view and starts
        // another load.
        if (position == 1 && activity.finishedResponse == null) {
            activity.showLoadingView(activity.finishedLoadingView);
            activity.loadFinished();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
