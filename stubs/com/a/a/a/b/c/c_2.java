/*
 * Part of the storage SDK stand-in (see com.a.a.a.b.c_2); not the vendor's code. A bucket of the service.
 */
package com.a.a.a.b.c;

import com.a.a.a.b.b_2;

public class c_2 {

    final b_2 service;
    final String name;

    public c_2(b_2 service, String name) {
        this.service = service;
        this.name = name;
    }
}
