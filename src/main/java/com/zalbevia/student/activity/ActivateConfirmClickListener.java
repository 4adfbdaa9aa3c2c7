package com.zalbevia.student.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.zalbevia.network.ResponseCallback;

/**
 * Confirms the activation dialog by closing it; the app holds no activation request to send.
 */
class ActivateConfirmClickListener implements View.OnClickListener {

    final BaseActivity activity;
    final Dialog dialog;

    ActivateConfirmClickListener(BaseActivity activity, int eid, EditText editName, ResponseCallback callback, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
