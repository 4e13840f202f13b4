/*
 * Keeps the signed-in account's inbox as a JSON array in the "inbox_preference" SharedPreferences
 * file, under that account's username. One shared instance serves all callers, and each public
 * call first reloads the list from storage, so the hecameInboxList field only mirrors the last
 * read. Adding a message puts it at the front, trims the list to 50 and writes the whole array
 * back. The account whose key is used comes from MyselfData at construction and can be swapped
 * with setMyselfData.
 */
package com.eldelor.hecameandroidscratch.inbox;

import android.content.Context;
import android.content.SharedPreferences;

import com.eldelor.hecameandroidscratch.dao.MyselfData;
import com.eldelor.hecameandroidscratch.hecameobjects.HecameInboxList;
import com.eldelor.hecameandroidscratch.hecameobjects.InboxMessage;
import com.eldelor.hecameandroidscratch.hecameobjects.User;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HecameInboxManager {
    /**
     * Created by the first getInstance call; the context passed then is kept, and later contexts
     * are ignored.
     */
    private static HecameInboxManager instance;
    private Context context;
    private HecameInboxList hecameInboxList;
    private User myselfData;

    private HecameInboxManager(Context context) {
        this.context = context;
        myselfData = MyselfData.getMyselfData(context);
    }

    public static synchronized HecameInboxManager getInstance(Context context) {
        if(instance == null) {
            instance = new HecameInboxManager(context);
        }
        return instance;
    }

    public void setMyselfData(User myselfData) {
        this.myselfData = myselfData;
    }

    /**
     * Returns null when nothing has been stored yet, because the "" default makes new
     * JSONArray("") throw and the loader turns that into null.
     */
    public synchronized HecameInboxList getInboxListTransaction() {
        hecameInboxList = loadInboxListFromConfig();
        return hecameInboxList;
    }

    public synchronized void addMessageInboxListTransaction(InboxMessage newMessage) {
        hecameInboxList = loadInboxListFromConfig();
        try {
            // A null load, from empty or unreadable storage, starts a fresh list, so the save
            // below replaces unreadable text with just the new message.
            if (hecameInboxList == null) {
                hecameInboxList = new HecameInboxList();
            }
            // The loader stores a LinkedList, and this cast relies on that.
            LinkedList<InboxMessage> list = (LinkedList) hecameInboxList.getInboxMessageList();
            if(list == null) {
                list = new LinkedList<InboxMessage>();
            }
            // The newest message sits at index 0, so trimming from the tail drops the oldest: with
            // 50 stored, adding one gives 51, and one removeLast brings it back to 50.
            list.addFirst(newMessage);
            // remove old message if too much
            capToMaxSize(list);
            hecameInboxList.setInboxMessageList(list);
            saveInboxListToConfig(hecameInboxList);

        } catch (Exception e) {
            // Failures, including a JSONException while saving, are only printed; the caller gets
            // no signal and the message is not stored.
            e.printStackTrace();
        }
    }

    private void capToMaxSize(LinkedList<InboxMessage> list) {
        while(list.size() > 50) {
            list.removeLast();
        }
    }

    private synchronized void saveInboxListToConfig(HecameInboxList hecameInboxList) throws JSONException {
        if (hecameInboxList != null) {
            JSONArray jsonArray = new JSONArray();
            for(InboxMessage message : hecameInboxList.getInboxMessageList()) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userName", message.getUsername());
                jsonObject.put("profile_img_url", message.getProfileImgUrl());
                jsonObject.put("nickName", message.getNickName());
                jsonObject.put("messageType", message.getMessageType());
                jsonObject.put("timeStamp", message.getTimeStamp());
                jsonArray.put(jsonObject);
            }
            String stringToSave = jsonArray.toString();
            storeInboxPreferences(context, stringToSave);
        }
    }

    /**
     * Returns null, not an empty list, when the stored text does not parse or any row lacks its
     * user name, type or time. A null picture URL or nickname is saved without its key and read
     * back as null. Callers must handle null.
     */
    private synchronized HecameInboxList loadInboxListFromConfig() {

        HecameInboxList hecameInboxList;
        try {
            hecameInboxList = new HecameInboxList();
            List<InboxMessage> list = new LinkedList<InboxMessage>();

            // The whole array is parsed inside one try, so one malformed row discards every row.
            JSONArray jsonArray = new JSONArray(getInboxPreferences(context));
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject row = jsonArray.getJSONObject(i);
                InboxMessage inboxMessage = new InboxMessage();
                inboxMessage.setUsername(row.getString("userName"));
                inboxMessage.setProfileImgUrl(row.optString("profile_img_url", null));
                inboxMessage.setNickName(row.optString("nickName", null));
                inboxMessage.setMessageType(row.getString("messageType"));
                inboxMessage.setTimeStamp(row.getString("timeStamp"));
                list.add(inboxMessage);
            }
            hecameInboxList.setInboxMessageList(list);
        } catch (Exception e) {
            hecameInboxList = null;
        }
        return hecameInboxList;
    }

    private String getInboxPreferences(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("inbox_preference", Context.MODE_PRIVATE);
        // The username is read on each call, so after setMyselfData all reads and writes use the
        // new account's entry.
        return sharedPreferences.getString(myselfData.getUsername(), "");
    }

    private void storeInboxPreferences(Context context, String stringToStore) {
        SharedPreferences prefs = context.getSharedPreferences("inbox_preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(myselfData.getUsername(), stringToStore);
        // commit writes synchronously; its boolean result is not checked.
        editor.commit();
    }
}
