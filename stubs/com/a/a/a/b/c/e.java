/*
 * Part of the storage SDK stand-in (see com.a.a.a.b.c_2); not the vendor's code. Outcome of one upload,
 * called on the upload thread.
 */
package com.a.a.a.b.c;

public interface e {

    void onSuccess(String objectKey);

    void onProgress(String objectKey, int byteCount, int totalSize);

    void onFailure(String objectKey, f error);
}
