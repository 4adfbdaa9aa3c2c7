/*
 * Passes a tap on the submit control to confirmSubmit on the homework content activity.
 */
package com.zalbevia.student.activity;

import android.view.View;

class HwContentSubmitClickListener implements View.OnClickListener {

    final HwContentActivity activity;

    HwContentSubmitClickListener(HwContentActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.confirmSubmit();
    }
}
