package com.zalbevia.student.response;

import com.zalbevia.network.BaseResponse;

/**
 * Storage upload ticket: the bucket and object key to upload to and the key pair that signs the
 * upload. After an upload the same class carries the key of the stored file.
 */
public class AliyunOssResponse extends BaseResponse {

    public String bucket;
    public String key;
    public String accessKeyId;
    public String accessKeySecret;
}
