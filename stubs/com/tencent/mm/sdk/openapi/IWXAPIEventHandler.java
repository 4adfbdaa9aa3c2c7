/*
 * Stand-in for the messenger share SDK's event handler (com.tencent.mm.sdk.openapi.IWXAPIEventHandler),
 * written for running the app here; not the vendor's code. The app's share-result activity implements it.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

    /** A request the messenger sends to the app. */
    void onReq(BaseReq req);

    /** The messenger's answer to a request the app sent. */
    void onResp(BaseResp resp);
}
