package com.zalbevia.student.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Consumes every touch on the loading/progress overlay, so the views underneath get none.
 */
class DialogTouchListener implements View.OnTouchListener {

    final BaseActivity activity;

    DialogTouchListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
