/*
 * Click handler that clears the activity's state and then calls redownloadBook.
 * RefreshClickListener does the same clear but then calls downloadBook.
 */
package com.zalbevia.student.activity;

import android.view.View;

class ResetClickListener implements View.OnClickListener {

    final BookDetailActivity activity;

    ResetClickListener(BookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.clearState();
        this.activity.redownloadBook();
    }
}
