/*
 * Stand-in for the messenger share SDK's request base (com.tencent.mm.sdk.modelbase.BaseReq), written for
 * running the app here; not the vendor's code.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    /** The app's id for this request; the answer carries it back. */
    public String transaction;

    /** Whether the request holds what the messenger needs. */
    public abstract boolean checkArgs();
}
