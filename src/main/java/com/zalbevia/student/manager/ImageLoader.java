package com.zalbevia.student.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows images from local paths or http(s) URLs in ImageViews. URLs are downloaded once into the
 * image folder; loading runs on background threads and the bitmap is set on the main thread,
 * unless the view has been given another image meanwhile. Also holds the files of the portrait
 * capture and its upload copy.
 */
public class ImageLoader {

    /** Longest side a loaded image is scaled down to. */
    static final int MAX_SIDE = 1024;
    /** Longest side of the portrait upload copy. */
    private static final int UPLOAD_SIDE = 640;

    private static ImageLoader instance;

    final Context context;
    final Handler mainHandler;
    private final ExecutorService executor;
    /** The image each view should show last; only touched on the main thread. */
    final Map<ImageView, String> requests = new WeakHashMap<>();

    private String capturePath;
    private String uploadPath;

    /**
     * Runs on every activity start; only the first call creates the loader.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context.getApplicationContext());
        }
    }

    public static ImageLoader getInstance() {
        return instance;
    }

    private ImageLoader(Context context) {
        this.context = context;
        mainHandler = new Handler(Looper.getMainLooper());
        executor = Executors.newFixedThreadPool(3);
    }

    public void displayImage(String uri, ImageView view) {
        load(uri, view, false);
    }

    /**
     * Shows the image cropped to a circle.
     */
    public void displayCircle(String uri, ImageView view) {
        load(uri, view, true);
    }

    /**
     * The file the camera or gallery result is written to.
     */
    public String getCapturePath() {
        if (capturePath == null) {
            capturePath = AppInfoUtil.getStorageDir() + "portrait_capture.jpg";
        }
        return capturePath;
    }

    /**
     * Takes the captured image at path and prepares its upload copy: scaled down and saved as
     * JPEG. If the image cannot be decoded, the capture itself is uploaded.
     */
    public void setCapturePath(String path) {
        capturePath = path;
        uploadPath = path;
        Bitmap bitmap = decode(path, UPLOAD_SIDE);
        if (bitmap == null) return;
        String target = AppInfoUtil.getStorageDir() + "portrait_upload.jpg";
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(target);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
            uploadPath = target;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
            bitmap.recycle();
        }
    }

    /**
     * The file to upload as the new portrait.
     */
    public String getUploadPath() {
        return uploadPath != null ? uploadPath : getCapturePath();
    }

    private void load(String uri, ImageView view, boolean circle) {
        if (view == null) return;
        if (uri == null || uri.length() == 0) {
            requests.remove(view);
            return;
        }
        requests.put(view, uri);
        executor.execute(new ImageLoadTask(this, uri, view, circle));
    }

    /**
     * The local file of a URL in the image folder, or the path itself when it is not a URL.
     */
    String localFileOf(String uri) {
        if (!uri.startsWith("http://") && !uri.startsWith("https://")) {
            return uri;
        }
        return AppInfoUtil.getImageDir() + md5(uri);
    }

    /**
     * Decodes a file scaled down so its longest side is at most maxSide; null if it is no image.
     */
    static Bitmap decode(String path, int maxSide) {
        if (path == null || !new File(path).exists()) return null;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        while (bounds.outWidth / (sample * 2) >= maxSide || bounds.outHeight / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * The centre square of the bitmap, drawn as a circle.
     */
    static Bitmap toCircle(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return output;
    }

    private static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return String.format("%032x", new BigInteger(1, digest.digest(text.getBytes("UTF-8"))));
        } catch (Exception e) {
            return String.valueOf(text.hashCode());
        }
    }
}
