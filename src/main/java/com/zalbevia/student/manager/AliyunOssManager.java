/*
 * Uploads local files to OSS object storage: the constructor sets up one client with its endpoint,
 * public-read access, key-pair auth, a signing listener and connection settings. fetchToken
 * requests an upload ticket through the request manager, uploadFile sends one file to a bucket and
 * key, and cancelUpload stops the upload last stored in uploadTask.
 */
package com.zalbevia.student.manager;

import android.content.Context;
import android.os.Handler;

import com.zalbevia.network.UploadCallback;
import com.zalbevia.student.response.AliyunOssResponse;

import java.io.FileNotFoundException;

public class AliyunOssManager {

    RequestManager tokenProvider;

    private com.a.a.a.b.b_2 ossService;

    private final String tag = "AliyunManager";

    private com.a.a.a.b.c.c_2 bucket;

    com.a.a.a.b.c.g uploadTask;

    /** The latest storage ticket; AliyunAuthListener signs uploads with its key pair. */
    AliyunOssResponse ticket;

    public AliyunOssManager(Context context, RequestManager provider) {
        tokenProvider = provider;
        ossService = com.a.a.a.b.c_2.a();
        ossService.a(context);
        ossService.b("oss-cn-beijing.aliyuncs.com");
        ossService.a(com.a.a.a.b.b.a_2.PUBLIC_READ);
        ossService.a(com.a.a.a.b.b.b_2.ORIGIN_AKSK);

        ossService.a(new AliyunAuthListener(this));
        // Integer division turns milliseconds into whole seconds, e.g. 1,500 ms becomes 1.
        ossService.a(System.currentTimeMillis() / 1000);

        com.a.a.a.b.b.c_2 conf = new com.a.a.a.b.b.c_2();
        conf.a(30 * 1000);
        conf.b(30 * 1000);
        conf.c(5);
        conf.a(false);

        ossService.a(conf);
    }

    /**
     * 更新认证
     */
    public void fetchToken(String filename, UploadCallback<AliyunOssResponse> callback) {
        tokenProvider.requestToken(filename, new AliyunTokenCallback(this, filename, callback));
    }

    /**
     * 执行上传，文件不存在时回调失败
     */
    final void uploadFile(String localFilePath, String key, String bucketName,
            final UploadCallback<AliyunOssResponse> callback) {
        bucket = ossService.a(bucketName);
        com.a.a.a.b.c.d file = ossService.a(bucket, key);

        // A Handler created this way binds to the calling thread's looper, so uploadFile must run
        // on a looper thread such as the main thread.
        final Handler uiHandler = new Handler();

        try {
            file.a(localFilePath, "application/octet-stream");
            uploadTask = file.a(new AliyunUploadCallback(this, uiHandler, key, callback));
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
            callback.onFailure(null, ex);
            uploadTask = null;
        }
    }

    /**
     * 取消上传
     */
    public void cancelUpload() {
        if (uploadTask != null) {
            uploadTask.a();
        }
    }
}
