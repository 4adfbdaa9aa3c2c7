/*
 * Opens HwContentActivity for the horizontal reader's homework, starting it from the clicked
 * view's context.
 */
package com.zalbevia.student.activity;

import android.view.View;

class HorizontalReadOpenHwContentListener implements View.OnClickListener {
    final HorizontalReadActivity activity;


    HorizontalReadOpenHwContentListener(HorizontalReadActivity horizontalReadActivity) {
        this.activity = horizontalReadActivity;
    }

    @Override
    public void onClick(View view) {
        HwContentActivity.start(view.getContext(), activity.homework);
    }
}
