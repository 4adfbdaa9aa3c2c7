/*
 * Click handler that flips the record button's selected state and restores the re-record label,
 * the play button and the right-hand text, without calling the recorder itself.
 */
package com.zalbevia.student.activity;

import android.view.View;

class RecordVideoRerecordClickListener implements android.view.View.OnClickListener {

    final RecordVideoActivity activity;

    RecordVideoRerecordClickListener(RecordVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.playButton.setVisibility(View.VISIBLE);
        activity.recordButton.setSelected(!activity.recordButton.isSelected());
        activity.recordButton.setText("重录");
        activity.rightText.setVisibility(View.VISIBLE);
    }
}
