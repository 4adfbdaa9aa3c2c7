/*
 * Closes the horizontal reading screen by finishing its activity when the bound view is clicked.
 */
package com.zalbevia.student.activity;

import android.view.View;

class HorizontalReadCloseListener implements View.OnClickListener {
    final HorizontalReadActivity activity;


    HorizontalReadCloseListener(HorizontalReadActivity horizontalReadActivity) {
        this.activity = horizontalReadActivity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
