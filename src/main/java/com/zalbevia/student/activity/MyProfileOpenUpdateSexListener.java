/*
 * Click handler that opens UpdateInfoActivity in sex-editing mode, passing the activity as the
 * context that starts it.
 */
package com.zalbevia.student.activity;

import android.view.View;

class MyProfileOpenUpdateSexListener implements View.OnClickListener {
    final MyProfileActivity activity;

    MyProfileOpenUpdateSexListener(MyProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        UpdateInfoActivity.start(activity, UpdateInfoActivity.TYPE_SEX);
    }
}
