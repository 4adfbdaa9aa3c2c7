package com.zalbevia.student.activity;

import android.view.View;

class ExitFinishClickListener implements View.OnClickListener {

    final ExitConfirmClickListener parent;

    ExitFinishClickListener(ExitConfirmClickListener p) {
        parent = p;
    }

    /**
     * Confirming the exit dialog finishes the dub activity.
     */
    @Override
    public void onClick(View v) {
        parent.activity.finish();
    }
}
