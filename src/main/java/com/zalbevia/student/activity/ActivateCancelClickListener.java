/*
 * A click only dismisses the dialog it was given. Unlike the confirm listener, nothing is passed
 * on and no callback runs.
 */
package com.zalbevia.student.activity;

import android.app.Dialog;
import android.view.View;

class ActivateCancelClickListener implements View.OnClickListener {

    final BaseActivity activity;
    final Dialog dialog;

    ActivateCancelClickListener(BaseActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
