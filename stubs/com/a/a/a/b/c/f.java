/*
 * Part of the storage SDK stand-in (see com.a.a.a.b.c_2); not the vendor's code. Why an upload failed.
 */
package com.a.a.a.b.c;

public class f extends Exception {

    public f(String message, Throwable cause) {
        super(message, cause);
    }
}
