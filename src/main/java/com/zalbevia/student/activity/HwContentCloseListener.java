/*
 * Finishes the homework content screen. When that screen came from the vertical reader, it first
 * restarts VerticalReadActivity with the original homework so the user returns there.
 */
package com.zalbevia.student.activity;

import android.view.View;

class HwContentCloseListener implements View.OnClickListener {
    final HwContentActivity activity;


    HwContentCloseListener(HwContentActivity hwContentActivity) {
        this.activity = hwContentActivity;
    }

    @Override
    public void onClick(View view) {
        if (activity.fromVertical) {
            VerticalReadActivity.start(view.getContext(), activity.originalHomework);
        }
        activity.finish();
    }
}
