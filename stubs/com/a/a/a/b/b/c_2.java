/*
 * Part of the storage SDK stand-in (see com.a.a.a.b.c_2); not the vendor's code. Client settings.
 */
package com.a.a.a.b.b;

public class c_2 {

    public int connectTimeoutMs = 15000;
    public int socketTimeoutMs = 15000;
    public int maxConnections = 5;
    public boolean securityTunnel;

    /** Connect timeout, ms. */
    public void a(int ms) {
        connectTimeoutMs = ms;
    }

    /** Read/write timeout, ms. */
    public void b(int ms) {
        socketTimeoutMs = ms;
    }

    /** Uploads running at once. */
    public void c(int count) {
        maxConnections = count;
    }

    /** true: https. */
    public void a(boolean secure) {
        securityTunnel = secure;
    }
}
