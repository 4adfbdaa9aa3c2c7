/*
 * Finishes the dubbing activity once the user confirms the exit dialog opened by
 * DubBackClickListener.
 */
package com.zalbevia.student.activity;

import android.view.View;

class DubExitConfirmListener implements View.OnClickListener {

    final DubBackClickListener parent;

    DubExitConfirmListener(DubBackClickListener p) {
        parent = p;
    }

    @Override
    public void onClick(View v) {
        parent.activity.finish();
    }
}
