/*
 * Shows a web page in a WebView, taking the URL and header title from the intent that start
 * builds. Links load in the same view, the back key steps through its history before leaving, and
 * the close button appears once there is history or a link is followed. A file chooser callback is
 * held in one of two fields by platform level, and onActivityResult delivers the picked or
 * captured image to it and clears it. createImageFile makes a uniquely named JPEG in the public
 * pictures folder.
 */
package com.zalbevia.student.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.zalbevia.student.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LexueWebViewActivity extends BaseActivity {

    static final String TAG = LexueWebViewActivity.class.getSimpleName();
    WebView webView;
    ProgressBar progressBar;
    private String url;
    String title;
    ValueCallback<Uri> uploadCallback; // for android <= 4.4
    ValueCallback<Uri[]> uploadCallbackLollipop; // android 5+
    /**
     * Path of a camera capture, used as the result when the chooser returns OK with no intent
     * data.
     */
    String cameraImagePath;

    public static void start(Context context, String url, String title) {
        Intent starter = new Intent(context, LexueWebViewActivity.class);
        starter.putExtra("INTENT_WEB_URL", url);
        starter.putExtra("INTENT_TITLE", title);
        context.startActivity(starter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        // Back moves through the page history while there is any; only then does the key fall
        // through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            consumed = true;
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to run before setContentView, or the window throws.
        this.getWindow().requestFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.activity_orgweb);
        url = getIntent().getStringExtra("INTENT_WEB_URL");
        title = getIntent().getStringExtra("INTENT_TITLE");
        setHeaderTitle(title);
        showHeaderLeftButton();
        showHeaderLeftButton().setOnClickListener(new WebViewBackClickListener(this));
        progressBar = (ProgressBar) findViewById(R.id.activity_weborg_webview_progressbar);
        webView = (WebView) findViewById(R.id.activity_weborg_webview);
        webView.setWebViewClient(new LexueWebClient());
        webView.setWebChromeClient(new WebChromeHandler(this));
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDomStorageEnabled(true);

        webView.requestFocusFromTouch();
        webView.loadUrl(url);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // From API 21 on, a result counts only for request 100001 with RESULT_OK. Intent data
        // wins, and with no intent the camera path is used. The callback, if set, then gets the
        // result, or null on cancel or another request code, and is cleared.
        if (Build.VERSION.SDK_INT >= 21) {
            Uri[] results = null;
            if (RESULT_OK == resultCode) {
                if (requestCode == 100001) {
                    if (null == uploadCallbackLollipop) {
                        return;
                    }
                    if (intent == null) {
                        // If there is not data, then we may have taken a photo
                        if (cameraImagePath != null) {
                            results = new Uri[]{Uri.parse(cameraImagePath)};
                        }
                    } else {
                        String dataString = intent.getDataString();
                        if (dataString != null) {
                            results = new Uri[]{Uri.parse(dataString)};
                        }
                    }
                }
            }
            if (uploadCallbackLollipop != null) {
                uploadCallbackLollipop.onReceiveValue(results);
                uploadCallbackLollipop = null;
            }
        } else {
            // On older levels the single-Uri callback gets the intent's data on success, null
            // otherwise, and is then cleared.
            if (requestCode == 100001) {
                if (uploadCallback != null) {
                    Uri result = null;
                    if (intent != null && resultCode == RESULT_OK) {
                        result = intent.getData();
                    }
                    uploadCallback.onReceiveValue(result);
                    uploadCallback = null;
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public class LexueWebClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // A page that starts with back history shows the close button.
            if (webView.canGoBack()) {
                showHeaderCloseButton();
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (view.getHitTestResult() != null) {
                showHeaderCloseButton();
            }
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }
    }

    final File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "img_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        return File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
    }


}
