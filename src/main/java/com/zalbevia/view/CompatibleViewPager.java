/*
 * Makes touch paging on the JazzyViewPager switchable. While pagingEnabled is false, both touch
 * hooks return false before the parent sees the event, so swipes do not move pages. Changing the
 * page from code is not affected.
 */
package com.zalbevia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zalbevia.view.JazzViewPager.JazzyViewPager;

/**
 * A JazzyViewPager whose swiping can be switched off for a while.
 */
public class CompatibleViewPager extends JazzyViewPager {

    private boolean pagingEnabled = true;

    public CompatibleViewPager(Context context) {
        super(context);
    }

    public CompatibleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return pagingEnabled && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting while paging is off leaves every gesture to the child views.
        return pagingEnabled && super.onInterceptTouchEvent(ev);
    }
}
