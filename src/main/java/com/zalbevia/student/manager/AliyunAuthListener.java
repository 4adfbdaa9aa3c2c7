/*
 * Builds the authorization value on demand from whatever ticket the manager holds when a request
 * is signed, so after AliyunTokenCallback stores a newer ticket the next signature uses it.
 */
package com.zalbevia.student.manager;

import android.util.Base64;

import com.zalbevia.student.response.AliyunOssResponse;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs each storage request with the key pair of the manager's latest ticket:
 * "OSS accessKeyId:" + Base64(HMAC-SHA1(accessKeySecret, the request's fields)). Without a ticket
 * the request goes unsigned.
 */
class AliyunAuthListener implements com.a.a.a.b.b.d {

    final AliyunOssManager manager;

    AliyunAuthListener(AliyunOssManager manager) {
        this.manager = manager;
    }

    @Override
    public String generateToken(String method, String contentMd5, String contentType, String date, String ossHeaders,
                                String resource) {
        // Read once into a local so the null checks and the signing below all see the same ticket
        // even if the manager's field is replaced meanwhile.
        AliyunOssResponse ticket = manager.ticket;
        if (ticket == null || ticket.accessKeyId == null || ticket.accessKeySecret == null) {
            return null;
        }
        // Fields are joined by newlines and absent MD5, type or headers become empty strings,
        // while ossHeaders meets resource with nothing between; e.g. "PUT", no MD5, type
        // "image/jpeg" gives "PUT\n\nimage/jpeg\n" + date + "\n" + resource.
        String content = method + "\n" + (contentMd5 != null ? contentMd5 : "") + "\n" + (contentType != null ? contentType : "")
                + "\n" + date + "\n" + (ossHeaders != null ? ossHeaders : "") + resource;
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(ticket.accessKeySecret.getBytes("UTF-8"), "HmacSHA1"));
            String signature = Base64.encodeToString(mac.doFinal(content.getBytes("UTF-8")), Base64.NO_WRAP);
            return "OSS " + ticket.accessKeyId + ":" + signature;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
