package com.zalbevia.student.activity;

import android.support.v4.view.ViewPager;

class VerticalReadPageChangeListener implements ViewPager.OnPageChangeListener {
    final VerticalReadActivity activity;

    VerticalReadPageChangeListener(VerticalReadActivity activity) {
        this.activity = activity;
    }

    /*
     * 空实现方法。
     */
    @Override
    public void onPageScrolled(final int i, float v, int v1) {
    }

    @Override
    public void onPageSelected(final int currentPage) {
        // Moving to a lower page passes false to setCurrentTopic, and any other move passes true.
        // pageIndex is updated only after refreshState, so this compares against the previous
        // page.
        if (currentPage < activity.pageIndex) {
            activity.homeworkManager.setCurrentTopic(currentPage, false);
        } else {
            activity.homeworkManager.setCurrentTopic(currentPage, true);
        }
        activity.refreshState();
        activity.pageIndex = currentPage;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // When the pager starts settling, manual paging schedules a refresh; auto-play skips
        // it.
        if (state == ViewPager.SCROLL_STATE_SETTLING) {
            if (!activity.autoPlaying) {
                activity.scheduleRefresh();
            }
        }
    }


}
