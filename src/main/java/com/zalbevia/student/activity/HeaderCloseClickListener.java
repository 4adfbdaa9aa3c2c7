package com.zalbevia.student.activity;

import android.view.View;

/**
 * Header close button: leaves the screen whatever history a web page holds.
 */
class HeaderCloseClickListener implements View.OnClickListener {

    final BaseActivity activity;

    HeaderCloseClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
