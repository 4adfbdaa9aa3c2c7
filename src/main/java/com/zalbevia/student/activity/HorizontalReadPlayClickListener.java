/*
 * Plays the current question's audio through the activity's playAudioIfAvailable on every click of
 * the bound view.
 */
package com.zalbevia.student.activity;

import android.view.View;

class HorizontalReadPlayClickListener implements View.OnClickListener {
    final HorizontalReadActivity activity;


    HorizontalReadPlayClickListener(HorizontalReadActivity horizontalReadActivity) {
        this.activity = horizontalReadActivity;
    }

    @Override
    public void onClick(View view) {
        activity.playAudioIfAvailable();
    }
}
