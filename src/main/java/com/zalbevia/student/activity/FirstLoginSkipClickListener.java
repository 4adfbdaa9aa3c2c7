package com.zalbevia.student.activity;

import android.app.Dialog;
import android.view.View;

/**
 * Confirms skipping the first-login setup: closes the dialog and enters the tabs.
 */
class FirstLoginSkipClickListener implements View.OnClickListener {

    final FirstLoginActivity activity;
    final Dialog dialog;

    FirstLoginSkipClickListener(FirstLoginActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.enterApp();
    }
}
