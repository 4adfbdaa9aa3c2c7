/*
 * Stand-in for the messenger share SDK's web page content (com.tencent.mm.sdk.modelmsg.WXWebpageObject),
 * written for running the app here; not the vendor's code.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {

    public String webpageUrl;
}
