/*
 * A click handler that does nothing. Setting any OnClickListener makes the view clickable, so the
 * view takes clicks without acting on them.
 */
package com.zalbevia.student.activity;

import android.view.View;

/**
 * 空点击监听
 *
 */
class SongEmptyClickListener implements View.OnClickListener {

    final SongActivity activity;

    SongEmptyClickListener(SongActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    }
}
