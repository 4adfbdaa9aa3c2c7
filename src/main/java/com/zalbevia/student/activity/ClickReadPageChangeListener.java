/*
 * Keeps the homework manager's current topic in step with the page the pager shows. In manual mode
 * it also decides whether the new page starts its audio. lastPage and steppedBack are shared on
 * the activity to tell a backward question step apart from a plain swipe.
 */
package com.zalbevia.student.activity;

import android.support.v4.view.ViewPager;

class ClickReadPageChangeListener implements ViewPager.OnPageChangeListener {
    final ClickReadActivity activity;

    ClickReadPageChangeListener(ClickReadActivity clickReadActivity) {
        this.activity = clickReadActivity;
    }

    @Override
    public void onPageScrolled(int i, float f, int i2) {
    }

    /**
     * lastPage holds the previously selected page, so position - lastPage < 0 means paging backward.
     * steppedBack, set when a backward question step crossed topics, makes setCurrentTopic get false,
     * and is used once.
     */
    @Override
    public void onPageSelected(int position) {
        if (this.activity.isReading) {
            this.activity.manager.setCurrentTopic(position, true);
        } else {
            if (position - this.activity.lastPage < 0 && this.activity.steppedBack) {
                this.activity.manager.setCurrentTopic(position, false);
                this.activity.steppedBack = false;
            } else {
                this.activity.manager.setCurrentTopic(position, true);
            }
            // Outside reading mode, type 2 always calls playOrStop. Other types call it when there
            // is no config or play is 1, and stop the player otherwise.
            if (this.activity.type.intValue() == 2) {
                this.activity.playOrStop();
            } else if (this.activity.homework.hwConfig == null) {
                this.activity.playOrStop();
            } else if (this.activity.homework.hwConfig.play == 1) {
                this.activity.playOrStop();
            } else {
                this.activity.audioPlayer.stop();
            }
        }
        this.activity.refreshNavButtons();
        this.activity.fragment.refreshPage(true);
        // lastPage is updated last so the comparison above still sees the page selected before
        // this one.
        this.activity.lastPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }
}
