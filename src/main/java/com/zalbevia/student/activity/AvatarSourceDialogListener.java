/*
 * Shows a two-item chooser dialog on the owning listener's activity. The chosen item goes to an
 * AvatarSourceSelectListener that holds this object, so it can reach the activity through owner.
 */
package com.zalbevia.student.activity;

import android.app.AlertDialog;
import android.view.View;

class AvatarSourceDialogListener implements View.OnClickListener {
    final FirstLoginAvatarClickListener owner;


    AvatarSourceDialogListener(FirstLoginAvatarClickListener firstLoginAvatarClickListener) {
        this.owner = firstLoginAvatarClickListener;
    }

    @Override
    public void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity);
        builder.setItems(new String[]{"\u62cd\u7167", "\u4ece\u76f8\u518c\u4e2d\u9009\u62e9"}, new AvatarSourceSelectListener(this));
        builder.create().show();
    }
}
