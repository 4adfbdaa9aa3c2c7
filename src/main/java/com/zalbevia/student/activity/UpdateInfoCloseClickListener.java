/*
 * Hides the soft keyboard when tapped; the activity is left open.
 */
package com.zalbevia.student.activity;

import android.view.View;

class UpdateInfoCloseClickListener implements android.view.View.OnClickListener {
    final UpdateInfoActivity activity;

    UpdateInfoCloseClickListener(UpdateInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.resetSoftInput();
    }
}
