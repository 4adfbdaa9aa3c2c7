/*
 * Opens the stored address with an ACTION_VIEW intent, leaving the system to choose the app that
 * handles it.
 */
package com.zalbevia.student.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * The update dialog's confirm: opens the new version's download address.
 */
class UpdateDownloadClickListener implements View.OnClickListener {

    final BaseActivity activity;
    /**
     * Kept from construction and parsed into a Uri only when clicked.
     */
    final String url;

    UpdateDownloadClickListener(BaseActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
