/*
 * Keeps the guide's radio-button page indicator in step with the pager. Pages 0 to 3 each check
 * their own button, and other positions change nothing.
 */
package com.zalbevia.student.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.zalbevia.student.R;

class UserGuidePageChangeListener implements ViewPager.OnPageChangeListener {
    final UserGuideActivity activity;
    final UserGuideActivity.GuidePagerAdapter adapter;

    UserGuidePageChangeListener(UserGuideActivity activity, UserGuideActivity.GuidePagerAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onPageScrolled(int i, float f, int j) {
        // nothing to do
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            activity.pageControl.check(R.id.userguide_rbtn1);//这里radio button和position是对应的。
        } else if (position == 1) {
            activity.pageControl.check(R.id.userguide_rbtn2);
        } else if (position == 2) {
            activity.pageControl.check(R.id.userguide_rbtn3);
        } else if (position == 3) {
            activity.pageControl.check(R.id.userguide_rbtn4);
            View view = adapter.getView(position);
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.userguide_go);
            view.findViewById(R.id.item_userguide_launch).startAnimation(animation);
        }

    }
}
