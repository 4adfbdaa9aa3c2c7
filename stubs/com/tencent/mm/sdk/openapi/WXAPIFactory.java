/*
 * Stand-in for the messenger share SDK's factory (com.tencent.mm.sdk.openapi.WXAPIFactory), written for
 * running the app here; not the vendor's code.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    /** appId identifies the app to the messenger; the stand-in does not need it (null is fine). */
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new MessengerApi(context);
    }
}
