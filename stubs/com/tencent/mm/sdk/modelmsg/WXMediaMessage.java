/*
 * Stand-in for the WeChat open SDK's message (com.tencent.mm.sdk.modelmsg.WXMediaMessage). The app
 * imports the SDK's old package names, which no registry serves, and WeChat itself is not on this
 * device. Only the fields the app sets are here.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

    /** What a message carries; the app only sends text (WXTextObject). */
    public interface IMediaObject {
    }

    public IMediaObject mediaObject;
    public String description;

    public WXMediaMessage() {
    }
}
