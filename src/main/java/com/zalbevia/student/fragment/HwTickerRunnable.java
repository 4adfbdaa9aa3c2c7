/*
 * Advances the fragment's looping ticker by one item on the UI thread, using the index, started
 * flag, items, text views and animations the fragment holds.
 */
package com.zalbevia.student.fragment;

import android.view.View;

class HwTickerRunnable implements Runnable {

    final HwTickerTask task;

    HwTickerRunnable(HwTickerTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // At index 0, once started, the previous text wraps to the last item: with 3 items it
        // shows item 2.
        if (task.fragment.tickerIndex > 0) {
            task.fragment.previousTickerText.setText(task.fragment.tickerItems.get(task.fragment.tickerIndex - 1));
        } else if (task.fragment.tickerStarted) {
            task.fragment.previousTickerText.setText(task.fragment.tickerItems.get(task.fragment.tickerItems.size() - 1));
        }

        task.fragment.currentTickerText.setText(task.fragment.tickerItems.get(task.fragment.tickerIndex));

        // The first run only shows the views and sets the flag; later runs animate current in and
        // previous out.
        if (task.fragment.tickerStarted) {
            task.fragment.currentTickerText.startAnimation(task.fragment.enterAnimation);
            task.fragment.previousTickerText.setVisibility(View.VISIBLE);
            task.fragment.previousTickerText.startAnimation(task.fragment.exitAnimation);
            task.fragment.previousTickerText.setVisibility(View.GONE);
        } else {
            task.fragment.previousTickerText.setVisibility(View.VISIBLE);
            task.fragment.tickerStarted = true;
        }
        task.fragment.tickerIndex++;
        // Wrapping to 0 makes the ticker loop.
        if (task.fragment.tickerIndex == task.fragment.tickerItems.size()) {
            task.fragment.tickerIndex = 0;
        }
    }

}
