package com.zalbevia.student.activity;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the dialog (it is not cancelable), then passes the click on to the caller's listener, if any.
 */
class UpdateCancelClickListener implements View.OnClickListener {

    final BaseActivity activity;
    final View.OnClickListener listener;
    final Dialog dialog;

    UpdateCancelClickListener(BaseActivity activity, View.OnClickListener listener, Dialog dialog) {
        this.activity = activity;
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
