/*
 * Finishes the hosting activity on a click, just like HeaderCloseClickListener, which also calls
 * only finish().
 */
package com.zalbevia.student.activity;

import android.view.View;

/**
 * Header back arrow: leaves the screen.
 */
class HeaderLeftClickListener implements View.OnClickListener {

    final BaseActivity activity;

    HeaderLeftClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
