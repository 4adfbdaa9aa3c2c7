/*
 * Part of the storage SDK stand-in (see com.a.a.a.b.c_2); not the vendor's code. Access of uploaded objects,
 * sent with each upload as x-oss-object-acl.
 */
package com.a.a.a.b.b;

public enum a_2 {
    PUBLIC_READ("public-read");

    public final String header;

    a_2(String header) {
        this.header = header;
    }
}
