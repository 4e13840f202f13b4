/*
 * Stand-in for the WeChat open SDK's text content (com.tencent.mm.sdk.modelmsg.WXTextObject). The
 * app imports the SDK's old package names, which no registry serves, and WeChat itself is not on
 * this device. Only the field the app sets is here.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXTextObject implements WXMediaMessage.IMediaObject {

    public String text;

    public WXTextObject() {
    }
}
