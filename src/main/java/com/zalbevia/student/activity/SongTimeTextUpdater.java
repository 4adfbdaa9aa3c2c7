package com.zalbevia.student.activity;

import com.zalbevia.util.TimeFormatter;

/**
 * Runnable that formats the activity's current position into the time label, posted by
 * SongProgressTimerTask.
 */
class SongTimeTextUpdater implements Runnable {

    final SongProgressTimerTask outer;

    SongTimeTextUpdater(SongProgressTimerTask outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.activity.currentTimeView.setText(TimeFormatter.format(outer.activity.position));
    }
}
