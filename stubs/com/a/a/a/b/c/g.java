/*
 * Part of the storage SDK stand-in (see com.a.a.a.b.c_2); not the vendor's code. One running upload: an HTTP
 * PUT of the file to <server_url>oss/<bucket>/<key>, signed through the app's token generator. a() cancels
 * it; a cancelled upload calls back no more.
 */
package com.a.a.a.b.c;

import com.a.a.a.b.b.a_2;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Semaphore;

public class g implements Runnable {

    private final d object;
    private final e callback;
    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;

    g(d object, e callback) {
        this.object = object;
        this.callback = callback;
    }

    /** Cancels the upload. */
    public void a() {
        cancelled = true;
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
    }

    @Override
    public void run() {
        Semaphore connections = object.bucket.service.connections();
        connections.acquireUninterruptibly();
        try {
            upload();
            if (!cancelled) {
                callback.onSuccess(object.key);
            }
        } catch (Exception ex) {
            if (!cancelled) {
                callback.onFailure(object.key, new f("upload of " + object.key + " failed: " + ex.getMessage(), ex));
            }
        } finally {
            connections.release();
        }
    }

    private void upload() throws IOException {
        com.a.a.a.b.b_2 service = object.bucket.service;
        String resource = "/" + object.bucket.name + "/" + object.key;
        HttpURLConnection conn = (HttpURLConnection) new URL(service.uploadBase() + encodePath(object.bucket.name)
                + "/" + encodePath(object.key)).openConnection();
        connection = conn;
        try {
            int total = (int) object.file.length();
            String type = object.contentType != null ? object.contentType : "application/octet-stream";
            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            String date = format.format(new Date(service.now()));
            a_2 acl = service.acl();
            String ossHeaders = acl != null ? "x-oss-object-acl:" + acl.header + "\n" : "";

            conn.setConnectTimeout(service.config().connectTimeoutMs);
            conn.setReadTimeout(service.config().socketTimeoutMs);
            conn.setRequestMethod("PUT");
            conn.setDoOutput(true);
            conn.setFixedLengthStreamingMode(total);
            conn.setRequestProperty("Content-Type", type);
            conn.setRequestProperty("Date", date);
            if (acl != null) {
                conn.setRequestProperty("x-oss-object-acl", acl.header);
            }
            com.a.a.a.b.b.d signer = service.signer();
            if (signer != null) {
                String authorization = signer.generateToken("PUT", "", type, date, ossHeaders, resource);
                if (authorization != null) {
                    conn.setRequestProperty("Authorization", authorization);
                }
            }

            OutputStream out = conn.getOutputStream();
            InputStream in = new FileInputStream(object.file);
            try {
                byte[] buffer = new byte[16 * 1024];
                int done = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (cancelled) {
                        throw new IOException("cancelled");
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    callback.onProgress(object.key, done, total);
                }
            } finally {
                in.close();
                out.close();
            }
            int status = conn.getResponseCode();
            if (status / 100 != 2) {
                throw new IOException("HTTP " + status);
            }
        } finally {
            conn.disconnect();
        }
    }

    /** Each path segment URL-encoded, the slashes kept. */
    private static String encodePath(String path) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (String segment : path.split("/", -1)) {
            if (sb.length() > 0) {
                sb.append('/');
            }
            sb.append(URLEncoder.encode(segment, "UTF-8").replace("+", "%20"));
        }
        return sb.toString();
    }
}
