package com.zalbevia.student.fragment;

import android.os.Handler;

import java.util.TimerTask;

class PositionTimerTask extends TimerTask {
    final VideoFragment fragment;
    final Handler handler;

    PositionTimerTask(VideoFragment frag, Handler hdlr) {
        fragment = frag;
        handler = hdlr;
    }

    /**
     * Adds 500 ms per tick. Past 5000 ms it posts a ControlsHideRunnable on every tick until
     * idleTime is reset.
     */
    @Override
    public void run() {
        fragment.idleTime += 500L;
        if (fragment.idleTime > 5000L) {
            handler.post(new ControlsHideRunnable(this));
        }
    }
}
