/*
 * Makes the back control step back through the web view history, and finishes the activity only
 * when there is no earlier page.
 */
package com.zalbevia.student.activity;

import android.view.View;

class WebViewBackClickListener implements View.OnClickListener {

    final LexueWebViewActivity activity;

    WebViewBackClickListener(LexueWebViewActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        if (activity.webView.canGoBack())
            activity.webView.goBack();
        else
            activity.finish();
    }
}
