/*
 * Toggles recording for the current question, with recordContainer's selected state serving as the
 * recording flag. A stop tap restores the normal layout, stops the animation and hands the
 * question to recordAnswer. A start tap schedules RecordStartRunnable.
 */
package com.zalbevia.student.activity;

import android.os.Handler;
import android.view.View;

import com.zalbevia.student.R;

class RecordToggleClickListener implements View.OnClickListener {
    final ClickReadActivity activity;

    RecordToggleClickListener(ClickReadActivity clickReadActivity) {
        this.activity = clickReadActivity;
    }

    @Override
    public void onClick(View view) {
        // Any playing audio is stopped first, on both taps.
        this.activity.audioPlayer.stop();
        if (this.activity.recordContainer.isSelected()) {
            this.activity.recordText.setText("开始录音");
            this.activity.bottomContainer.setBackgroundColor(this.activity.getApplication().getResources().getColor(R.color.white));
            this.activity.prevButton.setVisibility(View.VISIBLE);
            this.activity.nextButton.setVisibility(View.VISIBLE);
            this.activity.maskView.setVisibility(View.GONE);
            this.activity.recordContainer.setVisibility(View.GONE);
            this.activity.rerecordContainer.setVisibility(View.VISIBLE);
            this.activity.recordImg.setImageResource(R.drawable.ic_micro);
            if (this.activity.recordAnimation != null) {
                this.activity.recordAnimation.stop();
            }
            this.activity.recordAnswer(this.activity.manager.getCurrentQuestion(), new RecordCallback(this));
        } else {
            // The start is posted 200 ms later on a Handler for the current thread, while the
            // selected flag below flips at once.
            new Handler().postDelayed(new RecordStartRunnable(this), 200L);
        }
        // The flip comes after the branch, so the branch always tests the state from before this
        // tap.
        this.activity.recordContainer.setSelected(!this.activity.recordContainer.isSelected());
    }
}
