/*
 * Handles the avatar source dialog's items by starting the camera or the gallery for a result on
 * the owning AvatarPickClickListener's activity. The two request codes let the activity tell the
 * two results apart.
 */
package com.zalbevia.student.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.zalbevia.student.manager.ImageLoader;

import java.io.File;

/**
 * Item 0 takes a photo into the capture path (request 99001), item 1 picks one from the gallery (99002).
 */
class PhotoSourceClickListener implements DialogInterface.OnClickListener {

    final AvatarPickClickListener owner;

    PhotoSourceClickListener(AvatarPickClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // With EXTRA_OUTPUT set, the camera writes the image to the ImageLoader capture path
            // as a file URI, so the photo has to be read from that path.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(ImageLoader.getInstance().getCapturePath())));
            owner.activity.startActivityForResult(intent, 99001);
        } else if (which == 1) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            owner.activity.startActivityForResult(intent, 99002);
        }
    }
}
