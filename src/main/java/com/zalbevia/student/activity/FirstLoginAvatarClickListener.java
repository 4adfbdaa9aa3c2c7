package com.zalbevia.student.activity;

import android.view.View;

/**
 * A click does not open the source chooser itself.
 */
class FirstLoginAvatarClickListener implements View.OnClickListener {
    final FirstLoginActivity activity;


    FirstLoginAvatarClickListener(FirstLoginActivity firstLoginActivity) {
        this.activity = firstLoginActivity;
    }

    @Override
    public void onClick(View view) {
        // It installs the chooser on portraitView, so the dialog opens only on a later tap of
        // portraitView.
        activity.portraitView.setOnClickListener(new AvatarSourceDialogListener(this));
    }
}
