/*
 * Stand-in for the storage SDK (its obfuscated names as the app calls them: com.a.a.a.b.*), written for
 * running the app here; not the vendor's code. c_2.a() gives the one storage service (b_2). Uploads go by
 * HTTP PUT to the stand-in server at <server_url>oss/<bucket>/<objectKey>, server_url being the app's string
 * resource of that name; the server then serves the file at <server_url>media/<objectKey>.
 */
package com.a.a.a.b;

public class c_2 {

    private static b_2 service;

    public static synchronized b_2 a() {
        if (service == null) {
            service = new b_2();
        }
        return service;
    }
}
