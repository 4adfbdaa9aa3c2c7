/*
 * Part of the storage SDK stand-in (see com.a.a.a.b.c_2); not the vendor's code. The app's request signer:
 * given the fields of one request it returns the value of its Authorization header.
 */
package com.a.a.a.b.b;

public interface d {

    /**
     * method e.g. "PUT"; contentMd5 may be empty; date in RFC 1123 form; ossHeaders = the x-oss-* headers as
     * "name:value\n" lines, sorted; resource = "/bucket/key".
     */
    String generateToken(String method, String contentMd5, String contentType, String date, String ossHeaders,
                         String resource);
}
