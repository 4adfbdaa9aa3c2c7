/*
 * Part of the storage SDK stand-in (see c_2); not the vendor's code. The storage service: its settings and
 * the way to a bucket and an object in it.
 */
package com.a.a.a.b;

import android.content.Context;

import com.a.a.a.b.b.a_2;
import com.a.a.a.b.b.d;

import java.util.concurrent.Semaphore;

public class b_2 {

    private Context context;
    private String host;
    private a_2 acl;
    private com.a.a.a.b.b.b_2 authType;
    private d tokenGenerator;
    /** Server time minus local time, ms. */
    private long clockOffset;
    private com.a.a.a.b.b.c_2 config = new com.a.a.a.b.b.c_2();
    private Semaphore connections = new Semaphore(config.maxConnections);

    b_2() {
    }

    /** The application context; the server address is read from its resources. */
    public synchronized void a(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The vendor's storage host; the stand-in uploads to the app's own server instead. */
    public synchronized void b(String host) {
        this.host = host;
    }

    /** Access of uploaded objects. */
    public synchronized void a(a_2 acl) {
        this.acl = acl;
    }

    public synchronized void a(com.a.a.a.b.b.b_2 authType) {
        this.authType = authType;
    }

    /** Signs requests when the auth type is ORIGIN_AKSK. */
    public synchronized void a(d tokenGenerator) {
        this.tokenGenerator = tokenGenerator;
    }

    /** The server's time now, in epoch seconds. */
    public synchronized void a(long standardTimeSeconds) {
        clockOffset = standardTimeSeconds * 1000 - System.currentTimeMillis();
    }

    public synchronized void a(com.a.a.a.b.b.c_2 config) {
        this.config = config;
        this.connections = new Semaphore(Math.max(1, config.maxConnections));
    }

    public com.a.a.a.b.c.c_2 a(String bucketName) {
        return new com.a.a.a.b.c.c_2(this, bucketName);
    }

    public com.a.a.a.b.c.d a(com.a.a.a.b.c.c_2 bucket, String key) {
        return new com.a.a.a.b.c.d(bucket, key);
    }

    // ---- for the upload tasks ----

    /** <server_url>oss/ from the app's resources (https when the security tunnel is on). */
    public synchronized String uploadBase() {
        if (context == null) {
            throw new IllegalStateException("storage service has no context");
        }
        int id = context.getResources().getIdentifier("server_url", "string", context.getPackageName());
        if (id == 0) {
            throw new IllegalStateException("no server_url resource (storage host " + host + ")");
        }
        String base = context.getString(id);
        if (config.securityTunnel && base.startsWith("http://")) {
            base = "https://" + base.substring("http://".length());
        }
        return (base.endsWith("/") ? base : base + "/") + "oss/";
    }

    public synchronized a_2 acl() {
        return acl;
    }

    /** The generator to sign with, or null when requests go unsigned. */
    public synchronized d signer() {
        return authType == com.a.a.a.b.b.b_2.ORIGIN_AKSK ? tokenGenerator : null;
    }

    public synchronized long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    public synchronized com.a.a.a.b.b.c_2 config() {
        return config;
    }

    public synchronized Semaphore connections() {
        return connections;
    }
}
