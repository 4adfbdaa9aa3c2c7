package com.zalbevia.student.manager;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads one image on a background thread: downloads a URL into the image folder if it is not
 * there yet, decodes the file, then hands the bitmap to the main thread.
 */
class ImageLoadTask implements Runnable {

    final ImageLoader loader;
    final String uri;
    final ImageView view;
    final boolean circle;

    Bitmap bitmap;

    ImageLoadTask(ImageLoader loader, String uri, ImageView view, boolean circle) {
        this.loader = loader;
        this.uri = uri;
        this.view = view;
        this.circle = circle;
    }

    @Override
    public void run() {
        if (bitmap == null) {
            // background: fetch and decode
            String path = loader.localFileOf(uri);
            // an address with a query (the captcha) answers anew each time, so it is fetched again
            if (!path.equals(uri) && (!new File(path).exists() || uri.contains("?")) && !download(uri, path)) {
                return;
            }
            Bitmap decoded = ImageLoader.decode(path, ImageLoader.MAX_SIDE);
            if (decoded == null) return;
            bitmap = circle ? ImageLoader.toCircle(decoded) : decoded;
            loader.mainHandler.post(this);
        } else if (uri.equals(loader.requests.get(view))) {
            // main thread: show it unless the view has been given another image since
            loader.requests.remove(view);
            view.setImageBitmap(bitmap);
        }
    }

    /**
     * Downloads into a temporary file renamed when complete, so a broken download leaves nothing.
     */
    private static boolean download(String url, String path) {
        File temp = new File(path + "." + Thread.currentThread().getId() + ".tmp");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return false;
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            return temp.renameTo(new File(path));
        } catch (Exception e) {
            e.printStackTrace();
            temp.delete();
            return false;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}
