package com.zalbevia.student.fragment;

import android.view.View;

class HwTickerRunnable implements Runnable {

    final HwTickerTask fragment;

    HwTickerRunnable(HwTickerTask fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The previous line shows the item before tickerIndex, wrapping to the last item once
        // started; the first run leaves it as it is.
        if (fragment.fragment.tickerIndex > 0) {
            fragment.fragment.previousTickerText.setText(fragment.fragment.tickerItems.get(fragment.fragment.tickerIndex - 1));
        } else if (fragment.fragment.tickerStarted) {
            fragment.fragment.previousTickerText.setText(fragment.fragment.tickerItems.get(fragment.fragment.tickerItems.size() - 1));
        }

        fragment.fragment.currentTickerText.setText(fragment.fragment.tickerItems.get(fragment.fragment.tickerIndex));

        // Animations run from the second tick on; the first tick only shows text.
        if (fragment.fragment.tickerStarted) {
            fragment.fragment.currentTickerText.startAnimation(fragment.fragment.enterAnimation);
            fragment.fragment.previousTickerText.setVisibility(View.VISIBLE);
            fragment.fragment.previousTickerText.startAnimation(fragment.fragment.exitAnimation);
            fragment.fragment.previousTickerText.setVisibility(View.GONE);
        } else {
            fragment.fragment.previousTickerText.setVisibility(View.VISIBLE);
            fragment.fragment.tickerStarted = true;
        }
        // tickerIndex must stay below the list size; with 3 items it cycles 0, 1, 2, 0.
        fragment.fragment.tickerIndex++;
        if (fragment.fragment.tickerIndex == fragment.fragment.tickerItems.size()) {
            fragment.fragment.tickerIndex = 0;
        }
    }

}
