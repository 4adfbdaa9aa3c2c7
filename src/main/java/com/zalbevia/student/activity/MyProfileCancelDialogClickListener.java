/*
 * Click handler that cancels the dialog given at construction. Dialog.cancel also runs that
 * dialog's cancel listener, if one is set, before dismissing it.
 */
package com.zalbevia.student.activity;

import android.app.Dialog;
import android.view.View;

class MyProfileCancelDialogClickListener implements View.OnClickListener {
    final MyProfileActivity activity;
    final Dialog dialog;

    MyProfileCancelDialogClickListener(MyProfileActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }


    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
