package com.zalbevia.student.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.zalbevia.network.ResponseCallback;

/**
 * Sends the activation of entity eid under the typed name; an empty name keeps the dialog open.
 */
class ActivateConfirmClickListener implements View.OnClickListener {

    final BaseActivity activity;
    final int eid;
    final EditText editName;
    final ResponseCallback callback;
    final Dialog dialog;

    ActivateConfirmClickListener(BaseActivity activity, int eid, EditText editName, ResponseCallback callback, Dialog dialog) {
        this.activity = activity;
        this.eid = eid;
        this.editName = editName;
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String name = editName.getText().toString().trim();
        if (name.isEmpty()) {
            activity.showToast("请输入名称");
            return;
        }
        activity.requestManager.activate(eid, name, callback);
        dialog.dismiss();
    }
}
