/*
 * Part of the storage SDK stand-in (see com.a.a.a.b.c_2); not the vendor's code. How requests are
 * authorised: ORIGIN_AKSK = each request is signed through the token generator (d) the app sets.
 */
package com.a.a.a.b.b;

public enum b_2 {
    ORIGIN_AKSK
}
