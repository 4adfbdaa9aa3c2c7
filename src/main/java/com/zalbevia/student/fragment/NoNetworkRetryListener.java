package com.zalbevia.student.fragment;

import android.view.View;

/**
 * Hides the no-network hint and loads the student info again under the loading dialog.
 */
class NoNetworkRetryListener implements View.OnClickListener {
    final MyInfoFragment fragment;

    NoNetworkRetryListener(MyInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.hideView(fragment.hintView);
        fragment.showLoadingDialog(null);
        fragment.loadData();
    }
}
