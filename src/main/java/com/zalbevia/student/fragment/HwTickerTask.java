/*
 * Timer task that hands each ticker step to the UI handler, because views must be changed on the
 * UI thread, not the timer thread.
 */
package com.zalbevia.student.fragment;

import android.os.Handler;

import java.util.TimerTask;

class HwTickerTask extends TimerTask {

    final HwInfoFragment fragment;

    final Handler handler;

    HwTickerTask(HwInfoFragment fragment, Handler uiHandler) {
        this.fragment = fragment;
        this.handler = uiHandler;
    }

    @Override
    public void run() {
        // A null or empty list posts nothing.
        if (fragment.tickerItems == null || fragment.tickerItems.size() <= 0) {
            return;
        }

        handler.post(new HwTickerRunnable(this));

    }

}
