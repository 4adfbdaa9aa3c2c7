/*
 * Stand-in for the messenger share SDK's answer base (com.tencent.mm.sdk.modelbase.BaseResp), written for
 * running the app here; not the vendor's code.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    /** 0 = done. */
    public int errCode;

    /** The transaction of the request this answers. */
    public String transaction;
}
