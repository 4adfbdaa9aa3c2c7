/*
 * Stand-in for the messenger share SDK's message (com.tencent.mm.sdk.modelmsg.WXMediaMessage), written for
 * running the app here; not the vendor's code.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

    public final WXWebpageObject mediaObject;

    public String title;

    public String description;

    /** A small JPEG shown with the message. */
    public byte[] thumbData;

    public WXMediaMessage(WXWebpageObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
