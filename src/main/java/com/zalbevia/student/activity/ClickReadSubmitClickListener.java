/*
 * Holds only its ClickReadActivity. Every click, repeated or not, calls submit() directly, with
 * nothing checked here.
 */
package com.zalbevia.student.activity;

import android.view.View;

/**
 * A click here submits the homework.
 */
class ClickReadSubmitClickListener implements View.OnClickListener {
    final ClickReadActivity activity;

    ClickReadSubmitClickListener(ClickReadActivity clickReadActivity) {
        this.activity = clickReadActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.submit();
    }
}
