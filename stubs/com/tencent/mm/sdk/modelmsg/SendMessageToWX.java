/*
 * Stand-in for the WeChat open SDK's share request (com.tencent.mm.sdk.modelmsg.SendMessageToWX).
 * The app imports the SDK's old package names, which no registry serves, and WeChat itself is not
 * on this device. Only the fields and constants the app uses are here.
 */
package com.tencent.mm.sdk.modelmsg;

public class SendMessageToWX {

    private SendMessageToWX() {
    }

    public static class Req {

        /** Send to a chat. */
        public static final int WXSceneSession = 0;
        /** Post to Moments. */
        public static final int WXSceneTimeline = 1;

        public String transaction;
        public WXMediaMessage message;
        public int scene;

        public Req() {
        }
    }
}
