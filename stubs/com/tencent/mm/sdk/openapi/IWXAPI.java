/*
 * Stand-in for the messenger share SDK's client interface (com.tencent.mm.sdk.openapi.IWXAPI), written for
 * running the app here; not the vendor's code. See MessengerApi for what it does.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean isWXAppInstalled();

    /** Hands the request to the messenger; false when it was not sent. */
    boolean sendReq(BaseReq req);

    /** Reads the messenger's answer from an intent the app received; false when it holds none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
