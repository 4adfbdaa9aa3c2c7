/*
 * Follows swipes in the question pager. Selecting a page stops the audio, moves the homework
 * manager to that page's question and refreshes the UI.
 */
package com.zalbevia.student.activity;

import android.support.v4.view.ViewPager;

class HwContentPageListener implements ViewPager.OnPageChangeListener {

    final HwContentActivity activity;

    HwContentPageListener(HwContentActivity a) {
        activity = a;
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int page) {
    }

    @Override
    public void onPageSelected(int page) {
        // Stopping first keeps the previous question's audio from playing on over the new page.
        activity.audioManager.stop();
        activity.homeworkManager.seekToQuestion(page);
        activity.refreshUi();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }
}
