/*
 * Builds a new AvatarSourceDialogListener on each click and passes the view on, so the dialog is
 * always built against the activity held here.
 */
package com.zalbevia.student.activity;

import android.view.View;

/**
 * A click opens the avatar source chooser.
 */
class FirstLoginAvatarClickListener implements View.OnClickListener {
    final FirstLoginActivity activity;


    FirstLoginAvatarClickListener(FirstLoginActivity firstLoginActivity) {
        this.activity = firstLoginActivity;
    }

    @Override
    public void onClick(View view) {
        new AvatarSourceDialogListener(this).onClick(view);
    }
}
