package com.zalbevia.student.activity;

import android.view.View;

/**
 * The header submit button; submit checks the topics before asking to confirm.
 */
class SelectHeaderSubmitClickListener implements View.OnClickListener {

    final SelectActivity activity;

    SelectHeaderSubmitClickListener(SelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submit();
    }
}
