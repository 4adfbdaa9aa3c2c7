/*
 * Cancels the dialog it was given at construction when its view is clicked. The dialog field is
 * final, so each instance serves one dialog.
 */
package com.zalbevia.student.activity;

import android.app.Dialog;
import android.view.View;

class FirstLoginCancelDialogListener implements View.OnClickListener {
    final FirstLoginActivity activity;
    final Dialog dialog;


    FirstLoginCancelDialogListener(FirstLoginActivity firstLoginActivity, Dialog dialog) {
        this.activity = firstLoginActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.cancel();
    }
}
