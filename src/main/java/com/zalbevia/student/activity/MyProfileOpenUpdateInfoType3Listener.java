package com.zalbevia.student.activity;

import android.view.View;

/**
 * Opens UpdateInfoActivity with mode 3. The sibling listeners differ only in the mode passed.
 */
class MyProfileOpenUpdateInfoType3Listener implements View.OnClickListener {
    final MyProfileActivity activity;

    MyProfileOpenUpdateInfoType3Listener(MyProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        UpdateInfoActivity.start(activity, 3);
    }
}
