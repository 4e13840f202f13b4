/*
 * Turns an incoming push broadcast into a system notification, updates to the friend list and
 * inbox, and follow-up in-app broadcasts. onReceive reads a JSON payload from the
 * "com.avos.avoscloud.Data" extra. Its "m" field picks the message type, label prefix and sound,
 * and its "t" field picks the friend-related action. It then updates the shared HecameListManager
 * and HecameInboxManager held by HecameApplication, and sends package-scoped broadcasts so
 * listeners for those actions can refresh. Any exception is caught and logged, so a malformed
 * payload drops the message after whatever steps already ran.
 */
package com.eldelor.hecameandroidscratch.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.avos.avoscloud.AVOSCloud;
import com.eldelor.hecameandroidscratch.HecameApplication;
import com.eldelor.hecameandroidscratch.R;
import com.eldelor.hecameandroidscratch.activity.MainActivity;
import com.eldelor.hecameandroidscratch.dao.MyselfData;
import com.eldelor.hecameandroidscratch.hecameobjects.InboxMessage;
import com.eldelor.hecameandroidscratch.hecameobjects.User;
import com.eldelor.hecameandroidscratch.inbox.HecameInboxManager;
import com.eldelor.hecameandroidscratch.listviewutil.HecameListManager;
import com.eldelor.hecameandroidscratch.utilities.ConfigUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

public class CustomReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(final Context context, final Intent intent) {
        try {
            Log.v("Hecame notification", "Got 1 message");
            Bundle bundle = intent.getExtras();
            Log.v("Hecame notication", bundle.toString());
            User user = MyselfData.getMyselfData(context);
            // Nothing is handled unless a local user is stored and the action string matches
            // exactly.
            if (user != null && intent.getAction().equals("com.hecame.hecameandroidscratch")) {
                // getString throws when any of m, t, alert or n is missing, so all four keys must
                // be present for anything below to happen.
                String data = intent.getExtras().getString("com.avos.avoscloud.Data");
                JSONObject json = new JSONObject(data);
                Log.v("Hecame notification", json.toString());
                String type = json.getString("m");
                String addition = json.getString("t");
                String content = json.getString("alert");
                String friend = json.getString("n");
                // Removes each of the three type prefixes from the alert, leaving the sender part
                // that is stored in the list and inbox. For example, the type-2 prefix followed by
                // "alice" becomes "alice".
                String show_message = content.replaceAll("呵，来自：", "");
                show_message = show_message.replaceAll("擦，来自：", "");
                show_message = show_message.replaceAll("么，来自：", "");
                String typePrefix;
                // Types "2" and "3" get their own prefix; any other value, including "1", uses the
                // default prefix.
                if (type.equals("2")) {
                    typePrefix = "擦，来自：";
                }
                else if (type.equals("3")) {
                    typePrefix = "么，来自：";
                }
                else {
                    typePrefix = "呵，来自：";
                }
                String showText = typePrefix + friend;
                // A sender named "xhj_" plus the local username is shown under a fixed display
                // name instead of its raw name.
                if (friend.equals("xhj_" + user.getUsername())) {
                    showText = typePrefix + "司马特·鸡";
                }
                // A friend request replaces the whole text, so the type prefix is dropped.
                if (addition.equals("add_friend")) {
                    showText = friend + " 加你为好友啦，赶快和ta一起呵擦么吧！";
                }
                // Vibration pattern of alternating off and on durations in milliseconds, starting
                // with no delay.
                long[] pattern = { 0L, 250L, 200L, 250L, 150L, 150L, 75L, 150L, 75L, 150L };
                // The default system sound is kept unless m is "1", "2" or "3", each of which maps
                // to its own raw resource in this package.
                Uri alarmSound = Settings.System.DEFAULT_NOTIFICATION_URI;
                if (json.getString("m").equals("1")) {
                    alarmSound = Uri.parse("android.resource://com.eldelor.hecameandroidscratch/raw/he");
                }
                else if (json.getString("m").equals("2")) {
                    alarmSound = Uri.parse("android.resource://com.eldelor.hecameandroidscratch/raw/ca");
                }
                else if (json.getString("m").equals("3")) {
                    alarmSound = Uri.parse("android.resource://com.eldelor.hecameandroidscratch/raw/me");
                }
                final Intent resultIntent = new Intent(AVOSCloud.applicationContext, MainActivity.class);
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so every
                // notification opens MainActivity the same way.
                final PendingIntent resultPendingIntent = PendingIntent.getActivity(AVOSCloud.applicationContext, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(AVOSCloud.applicationContext).setSmallIcon(R.drawable.ic_launcher).setContentTitle(AVOSCloud.applicationContext.getResources().getString(R.string.app_name)).setContentText(showText).setTicker(showText).setVibrate(pattern).setSound(alarmSound);
                mBuilder.setContentIntent(resultPendingIntent);
                mBuilder.setAutoCancel(true);
                // A fixed id means each new notification replaces the previous one rather than
                // stacking.
                final int mNotificationId = 10086;
                final NotificationManager mNotifyMgr = (NotificationManager)AVOSCloud.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
                // Friend removals and approvals change state silently, with no system
                // notification.
                if (!addition.equals("remove_friend") && !addition.equals("approve_friend")) {
                    mNotifyMgr.notify(mNotificationId, mBuilder.build());
                }
                final HecameListManager hecameListManager = HecameApplication.getHecameListManager();
                // Records a pending friend request in private preferences under the local
                // username, then asks listeners to reorder the list.
                if (addition.equals("add_friend")) {
                    final SharedPreferences mPreferences = context.getSharedPreferences("hecame_add_friend_preference", Context.MODE_PRIVATE);
                    final SharedPreferences.Editor editor = mPreferences.edit();
                    editor.putBoolean(user.getUsername(), true);
                    editor.commit();
                    final Intent mIntent = new Intent();
                    mIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    mIntent.setAction("com.hecame.updatelistorder");
                    mIntent.setPackage(context.getPackageName());
                    final Bundle mBundle = new Bundle();
                    mBundle.putString("m", json.getString("m"));
                    mIntent.putExtras(mBundle);
                    context.sendBroadcast(mIntent);
                }
                else if (addition.equals("approve_friend")) {
                    final Intent mIntent = new Intent();
                    mIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    mIntent.setAction("com.hecame.refreshListTotal");
                    mIntent.setPackage(context.getPackageName());
                    final Bundle mBundle = new Bundle();
                    mBundle.putString("m", json.getString("m"));
                    mIntent.putExtras(mBundle);
                    context.sendBroadcast(mIntent);
                }
                else if (addition.equals("remove_friend")) {
                    // The friend is deleted from the list manager before the broadcast, so
                    // listeners that reload see the removal.
                    hecameListManager.deleteFriendTransaction(friend);
                    final Intent mIntent = new Intent();
                    mIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    mIntent.setAction("com.hecame.updatelistorder");
                    mIntent.setPackage(context.getPackageName());
                    final Bundle mBundle = new Bundle();
                    mBundle.putString("m", json.getString("m"));
                    mIntent.putExtras(mBundle);
                    context.sendBroadcast(mIntent);
                }
                // Only types "1" to "3" record the message, trigger a reorder and add an inbox
                // entry. This runs in addition to any friend branch above when both fields match.
                if (type.equals("1") || type.equals("2") || type.equals("3")) {
                    hecameListManager.receiveMessageTransaction(friend, show_message);
                    final Intent mIntent = new Intent();
                    mIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    mIntent.setAction("com.hecame.updatelistorder");
                    mIntent.setPackage(context.getPackageName());
                    final Bundle mBundle = new Bundle();
                    mBundle.putString("m", json.getString("m"));
                    mIntent.putExtras(mBundle);
                    context.sendBroadcast(mIntent);
                    // A type "2" message sets the ca flag to true and the ca-ing flag to false
                    // through ConfigUtil.
                    if (type.equals("2")) {
                        ConfigUtil.storeCaPreferences(context, true);
                        ConfigUtil.storeCaIngPreferences(context, false);
                    }
                    final HecameInboxManager hecameInboxManager = HecameApplication.getHecameInboxManager();
                    final InboxMessage inboxMessage = new InboxMessage();
                    // Applies the same fixed display name as the notification text when the sender
                    // is "xhj_" plus the local username.
                    if (friend.equals("xhj_" + user.getUsername())) {
                        inboxMessage.setUsername("司马特·鸡");
                    }
                    else {
                        inboxMessage.setUsername(friend);
                    }
                    // The stripped alert text is stored in the nickname field of the inbox entry.
                    inboxMessage.setNickName(show_message);
                    inboxMessage.setMessageType(type);
                    // The timestamp is the local time of receipt in the device's default time
                    // zone.
                    final DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    inboxMessage.setTimeStamp(df.format(new Date()));
                    // The profile image comes from the cached friend map; a sender not in the map
                    // gets null.
                    final Map<String, User> map = hecameListManager.getUserListTransaction().getUserMap();
                    final String profileImgUrl = map.containsKey(friend) ? map.get(friend).getProfileImgUrl() : null;
                    inboxMessage.setProfileImgUrl(profileImgUrl);
                    hecameInboxManager.addMessageInboxListTransaction(inboxMessage);
                }
                // Always sent last, for every message type. It rebroadcasts the raw payload
                // fields; optString gives an empty string when content-available or badge is
                // absent.
                final Intent mIntent = new Intent();
                mIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                mIntent.setAction("com.hecame.hecameinternal");
                mIntent.setPackage(context.getPackageName());
                final Bundle mBundle = new Bundle();
                mBundle.putString("t", json.getString("t"));
                mBundle.putString("content-available", json.optString("content-available"));
                mBundle.putString("alert", json.getString("alert"));
                mBundle.putString("n", json.getString("n"));
                mBundle.putString("m", json.getString("m"));
                mBundle.putString("badge", json.optString("badge"));
                mIntent.putExtras(mBundle);
                context.sendBroadcast(mIntent);
            }
        }
        catch (Exception ex) {
            // Failures in parsing or dispatch are only logged. Broadcasts and list changes made
            // before the failure stay in effect.
            Log.e("Hecame notification", "Message not handled", ex);
        }
    }
}
