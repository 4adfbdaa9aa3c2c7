/*
 * Part of the storage SDK stand-in (see com.a.a.a.b.c_2); not the vendor's code. One object (key) in a
 * bucket: set the local file to send, then start its upload.
 */
package com.a.a.a.b.c;

import java.io.File;
import java.io.FileNotFoundException;

public class d {

    final c_2 bucket;
    final String key;
    File file;
    String contentType;

    public d(c_2 bucket, String key) {
        this.bucket = bucket;
        this.key = key;
    }

    /** The file to upload and its content type. */
    public void a(String localPath, String contentType) throws FileNotFoundException {
        File f = localPath != null ? new File(localPath) : null;
        if (f == null || !f.isFile()) {
            throw new FileNotFoundException("no file to upload: " + localPath);
        }
        this.file = f;
        this.contentType = contentType;
    }

    /** Uploads in the background; the callback hears of it on the upload thread. */
    public g a(e callback) {
        g task = new g(this, callback);
        Thread thread = new Thread(task, "oss-upload-" + key);
        thread.setDaemon(true);
        thread.start();
        return task;
    }
}
