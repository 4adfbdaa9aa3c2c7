/*
 * Opens a two-item chooser dialog when the avatar is tapped. The chosen item goes to
 * PhotoSourceClickListener, which gets this listener so it can reach the profile activity.
 */
package com.zalbevia.student.activity;

import android.app.AlertDialog;
import android.view.View;

class AvatarPickClickListener implements View.OnClickListener {

    final MyProfileActivity activity;

    AvatarPickClickListener(MyProfileActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The array order fixes the item indices: 0 is taking a photo and 1 is choosing from the
        // album.
        builder.setItems(new String[]{"拍照", "从相册中选择"}, new PhotoSourceClickListener(this));
        builder.create().show();
    }
}
