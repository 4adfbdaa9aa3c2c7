/*
 * Click handler that opens UpdateInfoActivity in name-editing mode, passing the activity as the
 * context that starts it.
 */
package com.zalbevia.student.activity;

import android.view.View;

class MyProfileOpenUpdateNameListener implements View.OnClickListener {
    final MyProfileActivity activity;

    MyProfileOpenUpdateNameListener(MyProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        UpdateInfoActivity.start(activity, UpdateInfoActivity.TYPE_NAME);
    }
}
