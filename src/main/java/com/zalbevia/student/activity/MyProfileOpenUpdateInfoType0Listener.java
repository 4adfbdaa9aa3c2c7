package com.zalbevia.student.activity;

import android.view.View;

/**
 * Opens UpdateInfoActivity with mode 0. The sibling listeners differ only in the mode passed.
 */
class MyProfileOpenUpdateInfoType0Listener implements View.OnClickListener {
    final MyProfileActivity activity;

    MyProfileOpenUpdateInfoType0Listener(MyProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        UpdateInfoActivity.start(activity, 0);
    }
}
