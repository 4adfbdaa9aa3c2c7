/*
 * Click handler that checks the class invite code and sends the join request.
 */
package com.zalbevia.student.activity;

import android.view.View;

/**
 * 提交按钮监听器
 *
 */
class SetMyClassJoinClickListener implements View.OnClickListener {

    final SetMyClassActivity activity;

    SetMyClassJoinClickListener(SetMyClassActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String name = activity.classEdit.getText().toString();
        // Only a fully empty string is rejected; the text is sent as typed, so spaces alone count
        // as a code.
        if (name == null || name.equals("")) {
            activity.showToast("请输入班级邀请码");
        } else {
            // The loading dialog is shown before the request, and SetMyClassJoinCallback dismisses
            // it on both outcomes.
            activity.showLoadingDialog(null);
            activity.requestManager.joinClass(name, new SetMyClassJoinCallback(this));
        }
    }
}
