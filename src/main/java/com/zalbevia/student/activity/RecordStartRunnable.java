/*
 * Starts recording the current question. Only when startRecording returns true does the screen
 * switch to its recording look: the title and button text change, navigation and the header button
 * hide, the mask covers the page and the microphone animation starts.
 */
package com.zalbevia.student.activity;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.TextView;

import com.zalbevia.student.R;

class RecordStartRunnable implements Runnable {
    final RecordToggleClickListener listener;

    RecordStartRunnable(RecordToggleClickListener recordToggleClickListener) {
        this.listener = recordToggleClickListener;
    }

    @Override
    public void run() {
        if (this.listener.activity.startRecording(this.listener.activity.manager.getCurrentQuestion())) {
            // the take's length, which the file check reads
            this.listener.activity.showRecordingTime(null);
            this.listener.activity.setHeaderTitle("正在录音...");
            this.listener.activity.recordText.setText("结束录音");
            this.listener.activity.showHeaderRightButton().setVisibility(View.GONE);
            this.listener.activity.maskView.setVisibility(View.VISIBLE);
            // bringToFront raises the mask above its sibling views so it lies over the page.
            this.listener.activity.maskView.bringToFront();
            this.listener.activity.bottomContainer.setBackgroundColor(this.listener.activity.getApplication().getResources().getColor(R.color.black_e));
            this.listener.activity.prevButton.setVisibility(View.GONE);
            this.listener.activity.nextButton.setVisibility(View.GONE);
            this.listener.activity.recordImg.setImageResource(R.drawable.rec_mic);
            // The drawable just set is cast to AnimationDrawable and kept on the activity, so the
            // stop tap can end the animation.
            this.listener.activity.recordAnimation = (AnimationDrawable) this.listener.activity.recordImg.getDrawable();
            this.listener.activity.recordAnimation.start();
        }
    }
}
