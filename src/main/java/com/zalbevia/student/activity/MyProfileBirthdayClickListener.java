/*
 * Click handler that forwards taps to MyProfileActivity's birthday picker and keeps no state of
 * its own.
 */
package com.zalbevia.student.activity;

import android.view.View;

class MyProfileBirthdayClickListener implements View.OnClickListener {
    final MyProfileActivity activity;

    MyProfileBirthdayClickListener(MyProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showBirthdayPicker();
    }
}
