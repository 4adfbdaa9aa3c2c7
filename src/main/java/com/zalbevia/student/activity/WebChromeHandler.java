/*
 * Serves LexueWebViewActivity's WebView. Load progress drives the progress bar, and file inputs
 * open a system chooser for images. Both chooser entry points store the page's callback on the
 * activity and start the chooser with request code 100001, so the activity's result handling can
 * answer the stored callback. The newer entry point also creates a photo file for the camera
 * option and records its path in cameraImagePath.
 */
package com.zalbevia.student.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.io.File;
import java.io.IOException;

/**
 * Drives the page progress bar and answers the page's file inputs with a chooser (camera or
 * picked image), request 100001, which onActivityResult hands back to the page.
 */
class WebChromeHandler extends WebChromeClient {

    final LexueWebViewActivity activity;

    WebChromeHandler(LexueWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        activity.progressBar.setProgress(newProgress);
        // The bar shows below 100; for example, 60 shows it at 60 and 100 hides it.
        activity.progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
        super.onProgressChanged(view, newProgress);
    }

    // android 5+
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        // A chooser still open for an earlier input is answered with nothing.
        if (activity.uploadCallbackLollipop != null) {
            activity.uploadCallbackLollipop.onReceiveValue(null);
        }
        // Stored on the activity, which answers it when the chooser returns.
        activity.uploadCallbackLollipop = filePathCallback;

        Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile = null;
        try {
            // If the file cannot be created, only the camera option is dropped, and the chooser
            // still offers picking an image.
            photoFile = activity.createImageFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Intent[] cameraIntents;
        if (photoFile != null) {
            // Kept as a file: URI string for the result handling; null means no camera photo was
            // set up.
            activity.cameraImagePath = "file:" + photoFile.getAbsolutePath();
            takePicture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            cameraIntents = new Intent[]{takePicture};
        } else {
            activity.cameraImagePath = null;
            cameraIntents = new Intent[0];
        }
        activity.startActivityForResult(chooser(cameraIntents), 100001);
        // Returning true tells the WebView that this client will deliver the result through
        // filePathCallback.
        return true;
    }

    // android <= 4.4 (called by name by the old WebView)
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        // This older path offers only picking an image, with no camera, and does not consult
        // acceptType or capture.
        activity.uploadCallback = uploadMsg;
        activity.startActivityForResult(chooser(new Intent[0]), 100001);
    }

    /**
     * Wraps a GET_CONTENT request for openable images in a chooser titled for picking a picture,
     * and extraIntents, such as the camera, are offered as further choices.
     */
    private Intent chooser(Intent[] extraIntents) {
        Intent content = new Intent(Intent.ACTION_GET_CONTENT);
        content.addCategory(Intent.CATEGORY_OPENABLE);
        content.setType("image/*");
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INTENT, content);
        chooser.putExtra(Intent.EXTRA_TITLE, "选择图片");
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
        return chooser;
    }
}
