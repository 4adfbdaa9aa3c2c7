/*
 * Submits the alias typed in inputEdit. In local-edit mode it changes the activity's student,
 * posts an UpdateStudentInfoEvent and closes without any request. Otherwise it shows a loading
 * dialog and sends only the alias to the server.
 */
package com.zalbevia.student.activity;

import android.view.View;

import com.zalbevia.student.event.EventMessages;
import com.zalbevia.student.manager.BusManager;

class UpdateInfoAliasClickListener implements android.view.View.OnClickListener {
    final UpdateInfoActivity activity;

    UpdateInfoAliasClickListener(UpdateInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String alias = activity.inputEdit.getText().toString();
        if (activity.isLocalEdit) {
            activity.student.alias = alias;
            BusManager.getInstance().post((new EventMessages.UpdateStudentInfoEvent()).setStudent(activity.student));
            activity.finish();
        } else {
            activity.showLoadingDialog("\u6B63\u5728\u63D0\u4EA4");
            // Only the alias argument is non-null; the callback receives the alias so it can
            // update the cache on success.
            activity.requestManager.updateStudentInfo(null, alias, null, null, new UpdateInfoAliasCallback(this, alias));
        }
    }
}
