/*
 * Keeps the dubbing screen in step with its pager. Selecting a page stops playback, moves the
 * homework manager and the activity to that page's question, and refreshes the page.
 */
package com.zalbevia.student.activity;

import android.support.v4.view.ViewPager;

class DubPageChangeListener implements ViewPager.OnPageChangeListener {

    final HwDubActivity activity;

    DubPageChangeListener(HwDubActivity a) {
        activity = a;
    }

    @Override
    public void onPageSelected(int page) {
        activity.playerManager.stop();
        // The manager moves first because the next line reads its current question; in the other
        // order the activity would seek to the question of the previous page.
        activity.homeworkManager.seekToQuestion(page);
        activity.seekToQuestion(activity.homeworkManager.getCurrentQuestion());
        activity.refreshPage(true);
    }

    @Override
    public void onPageScrolled(int i, float f, int j) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
