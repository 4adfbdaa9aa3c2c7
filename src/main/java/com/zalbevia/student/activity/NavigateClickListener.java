/*
 * Routes a tap on the navigation control to confirmExit on the homework content activity.
 */
package com.zalbevia.student.activity;

import android.view.View;

class NavigateClickListener implements View.OnClickListener {

    final HwContentActivity activity;

    NavigateClickListener(HwContentActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.confirmExit();
    }
}
