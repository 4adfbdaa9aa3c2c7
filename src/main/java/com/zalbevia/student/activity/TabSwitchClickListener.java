package com.zalbevia.student.activity;

import android.view.View;

/**
 * Switches TabActivity to the tapped tab; the tab view's tag holds its position.
 */
class TabSwitchClickListener implements View.OnClickListener {
    final TabActivity activity;

    TabSwitchClickListener(TabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        if (position != activity.currentTab) {
            activity.selectTab(activity.currentTab, false);
            activity.selectTab(position, true);
            activity.currentTab = position;
        }
    }
}
