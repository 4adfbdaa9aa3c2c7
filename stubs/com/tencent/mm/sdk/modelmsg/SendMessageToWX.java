/*
 * Stand-in for the messenger share SDK's send-message request and answer
 * (com.tencent.mm.sdk.modelmsg.SendMessageToWX), written for running the app here; not the vendor's code.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendMessageToWX {

    private SendMessageToWX() {
    }

    public static class Req extends BaseReq {

        /** Where the message goes: a chat, or the timeline. */
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;

        public int scene;

        /** A web page message with an address, to a known scene. */
        @Override
        public boolean checkArgs() {
            return message != null && message.mediaObject != null && message.mediaObject.webpageUrl != null
                    && message.mediaObject.webpageUrl.length() > 0
                    && (scene == WXSceneSession || scene == WXSceneTimeline);
        }
    }

    public static class Resp extends BaseResp {
    }
}
