/*
 * Click handler that clears the activity's state and then calls downloadBook. The reload therefore
 * starts without whatever state the previous attempt left.
 */
package com.zalbevia.student.activity;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {

    final BookDetailActivity activity;

    RefreshClickListener(BookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.clearState();
        this.activity.downloadBook();
    }
}
