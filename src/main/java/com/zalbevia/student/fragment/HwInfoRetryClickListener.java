package com.zalbevia.student.fragment;

import android.view.View;

/**
 * The no-network hint of the homework tab: a tap loads again.
 */
class HwInfoRetryClickListener implements View.OnClickListener {

    final HwInfoFragment fragment;

    HwInfoRetryClickListener(HwInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.retryLoad();
    }
}
