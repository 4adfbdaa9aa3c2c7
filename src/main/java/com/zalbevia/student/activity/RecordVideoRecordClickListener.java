/*
 * Toggles recording from one button, using the button's selected state as the recording flag:
 * unselected means idle and selected means recording.
 */
package com.zalbevia.student.activity;

import android.util.Log;
import android.view.View;

class RecordVideoRecordClickListener implements android.view.View.OnClickListener {

    final RecordVideoActivity activity;

    RecordVideoRecordClickListener(RecordVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.recordButton.isSelected()) {
            Log.e("RecordVideoActivity", "record: " + activity.recordButton.isSelected());
            // The UI switches to recording mode only if recording actually started; if it fails,
            // the button stays unselected and nothing else changes.
            if (activity.startRecording()) {
                activity.cancelText.setVisibility(View.GONE);
                activity.rightText.setVisibility(View.GONE);
                activity.durationText.setText("00:00");
                activity.playButton.setVisibility(View.GONE);
                activity.recordButton.setText("");
                // A thumbnail from an earlier take is cleared and hidden so it does not cover the
                // new recording.
                if (activity.hasRecording) {
                    activity.thumbnailView.setImageBitmap(null);
                    activity.thumbnailView.setVisibility(View.GONE);
                }
                activity.recordButton.setSelected(!activity.recordButton.isSelected());
            }
        } else {
            // Stopping shows the play button and relabels the button for a re-record; flipping the
            // selected state returns it to idle.
            Log.e("RecordVideoActivity", "re record: " + activity.recordButton.isSelected());
            activity.playButton.setVisibility(View.VISIBLE);
            activity.stopRecording();
            activity.recordButton.setText("重录");
            activity.recordButton.setSelected(!activity.recordButton.isSelected());
        }
    }
}
