/*
 * Stand-in for the WeChat open SDK's factory (com.tencent.mm.sdk.openapi.WXAPIFactory). The app
 * imports the SDK's old package names, which no registry serves, and WeChat itself is not on this
 * device. The handle it creates talks to nobody: registerApp and sendReq write a log line and
 * report success.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;

public class WXAPIFactory {

    private static final String TAG = "WXAPI";

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        Log.d(TAG, "createWXAPI " + appId);
        return new LoggingWXAPI();
    }

    private static class LoggingWXAPI implements IWXAPI {

        @Override
        public boolean registerApp(String appId) {
            Log.d(TAG, "registerApp " + appId);
            return true;
        }

        @Override
        public boolean sendReq(SendMessageToWX.Req req) {
            if (req == null) {
                Log.i(TAG, "sendReq null");
                return false;
            }
            String scene;
            if (req.scene == SendMessageToWX.Req.WXSceneSession) {
                scene = "session";
            } else if (req.scene == SendMessageToWX.Req.WXSceneTimeline) {
                scene = "timeline";
            } else {
                scene = String.valueOf(req.scene);
            }
            String text = null;
            String description = null;
            if (req.message != null) {
                description = req.message.description;
                if (req.message.mediaObject instanceof WXTextObject) {
                    text = ((WXTextObject) req.message.mediaObject).text;
                }
            }
            Log.i(TAG, "sendReq scene=" + scene + " transaction=" + req.transaction
                    + " description=" + description + " text=" + text);
            return true;
        }
    }
}
