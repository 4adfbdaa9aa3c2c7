/*
 * Click handler that opens SetMyClassActivity, using the clicked view's context rather than the
 * stored activity to start it.
 */
package com.zalbevia.student.activity;

import android.view.View;

class MyProfileOpenSetMyClassListener implements View.OnClickListener {
    final MyProfileActivity activity;

    MyProfileOpenSetMyClassListener(MyProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SetMyClassActivity.start(v.getContext());
    }
}
