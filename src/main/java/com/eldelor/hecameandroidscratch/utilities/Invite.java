/*
 * Builds invitation or feedback messages that name the current user and hands them to other apps.
 * Email goes through a chooser, SMS through an sms: view intent, and WeChat chat or Moments
 * through the WeChat SDK. The email and SMS paths show a toast instead of failing when no app
 * handles the intent. The WeChat paths register the app id, send the request and then finish the
 * calling Activity.
 */
package com.eldelor.hecameandroidscratch.utilities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.eldelor.hecameandroidscratch.dao.MyselfData;
import com.eldelor.hecameandroidscratch.hecameobjects.User;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class Invite {
    /**
     * The same id is used both to create the API object and to register the app before each send.
     */
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    
    public static void emailFeedback(Context context) {
        Log.v("Send email", "");
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setData(Uri.parse("mailto:"));
        // setType clears the data set on the line above, so the chooser matches apps by the
        // text/plain type rather than by the mailto: scheme.
        emailIntent.setType("text/plain");
        User mySelfData = MyselfData.getMyselfData(context);
        // EXTRA_EMAIL takes an array of recipient addresses; here there is one fixed feedback
        // address.
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "feedback@mail.example" });
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "我有一些反馈提供给呵擦么");
        // The body names the user and leaves labelled blanks for the device name and the issue,
        // for the user to fill in.
        String emailBody = "Hi,\n" + "我是" + mySelfData.getUsername() +"，\n我的设备名:\n我的问题/ 建议：";
        emailIntent.putExtra(Intent.EXTRA_TEXT, emailBody);

        try {
            context.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
            Log.i("Finished sending email...", "");
        }
        catch (ActivityNotFoundException ex) {
            Toast.makeText(context, "您的手机没有安装邮件客户端。", Toast.LENGTH_LONG).show();
        }
    }
    
    /**
     * Unlike emailFeedback, no recipient is set, so the user picks the invitee in the mail app.
     */
    public static void sendEmail(Context context) {
        Log.v("Send email", "");
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.setType("text/plain");
        User mySelfData = MyselfData.getMyselfData(context);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "邀请你加入呵擦么");
        String emailBody = "Hi,\n" + "我是" + mySelfData.getUsername() +"，最近发现一个简单、亲密、有趣的社交APP叫呵擦么，来和我一起玩吧。http://invite.example";
        emailIntent.putExtra(Intent.EXTRA_TEXT, emailBody);

        try {
            context.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
            Log.i("Finished sending email...", "");
        }
        catch (ActivityNotFoundException ex) {
            Toast.makeText(context, "您的手机没有安装邮件客户端。", Toast.LENGTH_LONG).show();
        }
    }
    
    public static void sendMessage(Context context) {
        User mySelfData = MyselfData.getMyselfData(context);
        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        // The sms: URI has no number, so the messaging app opens with only the body taken from the
        // "sms_body" extra.
        sendIntent.setData(Uri.parse("sms:"));
        String sms = "Hi,\n" + "我是" + mySelfData.getUsername() +"，最近发现一个简单、亲密、有趣的社交APP叫呵擦么，来和我一起玩吧。http://invite.example";
        sendIntent.putExtra("sms_body", sms);
        try {
            context.startActivity(sendIntent);
        }
        catch (ActivityNotFoundException ex) {
            Toast.makeText(context, "您的手机没有安装短信应用。", Toast.LENGTH_LONG).show();
        }
    }
    
    public static void sendWXFriend(Context context) {
        User mySelfData = MyselfData.getMyselfData(context);
        String text = "Hi,\n" + "我是" + mySelfData.getUsername() +"，最近发现一个简单、亲密、有趣的社交APP叫呵擦么，来和我一起玩吧。http://invite.example";
        WXTextObject textObject = new WXTextObject();
        textObject.text = text;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObject;
        msg.description = text;
        
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as a per-request transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // WXSceneSession targets a chat; sendWXMoment differs only in using WXSceneTimeline.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        
        IWXAPI api = WXAPIFactory.createWXAPI(context, WX_APP_ID, true);
        api.registerApp(WX_APP_ID);
        // The calling context is then cast to Activity and finished, so a non-Activity context
        // throws ClassCastException.
        api.sendReq(req);
        ((Activity) context).finish();
    }
    
    public static void sendWXMoment(Context context) {
        User mySelfData = MyselfData.getMyselfData(context);
        String text = "Hi,\n" + "我是" + mySelfData.getUsername() +"，最近发现一个简单、亲密、有趣的社交APP叫呵擦么，来和我一起玩吧。http://invite.example";
        WXTextObject textObject = new WXTextObject();
        textObject.text = text;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObject;
        msg.description = text;
        
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        
        IWXAPI api = WXAPIFactory.createWXAPI(context, WX_APP_ID, true);
        api.registerApp(WX_APP_ID);
        api.sendReq(req);
        ((Activity) context).finish();
    }
}
