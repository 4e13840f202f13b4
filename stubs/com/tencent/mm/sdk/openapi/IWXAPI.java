/*
 * Stand-in for the WeChat open SDK's API handle (com.tencent.mm.sdk.openapi.IWXAPI). The app
 * imports the SDK's old package names, which no registry serves (the SDK served today lives in
 * another package), and WeChat itself is not on this device. Only the calls the app makes are
 * declared; WXAPIFactory hands out an implementation that logs them.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean sendReq(SendMessageToWX.Req req);
}
