/*
 * Click handler that opens UpdateInfoActivity in alias-editing mode. The name and sex listeners
 * differ from it only in the type constant they pass.
 */
package com.zalbevia.student.activity;

import android.view.View;

class MyProfileOpenUpdateAliasListener implements View.OnClickListener {
    final MyProfileActivity activity;

    MyProfileOpenUpdateAliasListener(MyProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        UpdateInfoActivity.start(activity, UpdateInfoActivity.TYPE_ALIAS);
    }
}
