package com.zalbevia.student.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens a mail draft for feedback; without a mail app the user is told so.
 */
class FeedbackClickListener implements View.OnClickListener {

    final AboutActivity activity;

    FeedbackClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, "意见反馈");
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else {
            activity.showToast("未找到邮件应用");
        }
    }
}
