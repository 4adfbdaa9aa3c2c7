/*
 * Keeps the homework manager in step with the page the user selects in the detail screen's
 * question pager.
 */
package com.zalbevia.student.activity;

import android.support.v4.view.ViewPager;

class HwPageChangeListener implements ViewPager.OnPageChangeListener{
    final StudentHwDetailActivity activity;

    HwPageChangeListener(StudentHwDetailActivity activity_){
        activity = activity_;
    }
    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }
    @Override
    public void onPageSelected(int position) {
        // Selections made while auto-playing are ignored here, so auto-play's own page turns do
        // not stop audio or re-seek.
        if(!activity.autoPlaying){
            activity.audioManager.stop();
            activity.homeworkManager.seekToQuestion(position);
            // The video is sought to the new question only while the video fragment is showing.
            if(!activity.videoFragment.isHidden())
                activity.seekToQuestion(activity.homeworkManager.getCurrentQuestion());
            activity. refreshQuestion();
        }
    }
    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
