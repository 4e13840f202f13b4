/*
 * Keeps the signed-in account's friend list in the "list_preference" SharedPreferences file as a
 * JSON array under that account's username. In memory it holds the same list as a LinkedList in
 * display order, plus a username-to-User map that points at the same objects. The delete, message
 * and notification transactions each reload from storage, change the list, save it back and
 * replace the shared map and list fields with what they loaded. setUserListTransaction instead
 * merges a server list into those fields, marking changed stories unread, dropping removed friends
 * and saving. reloadCachedList rebuilds MainActivity's adapter from storage on the UI thread and
 * may start a friend-request check.
 */
package com.eldelor.hecameandroidscratch.listviewutil;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.eldelor.hecameandroidscratch.R;
import com.eldelor.hecameandroidscratch.activity.MainActivity;
import com.eldelor.hecameandroidscratch.dao.MyselfData;
import com.eldelor.hecameandroidscratch.hecameapi.FriendsRest;
import com.eldelor.hecameandroidscratch.hecameobjects.HecameUserList;
import com.eldelor.hecameandroidscratch.hecameobjects.User;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HecameListManager {
    /**
     * Single instance; whichever getInstance overload runs first decides whether an adapter is
     * stored, and later arguments are ignored.
     */
    private static HecameListManager instance;
    private MainListAdaptor mainListAdaptor;
    /**
     * map and list hold the same User objects and must stay in step; both stay null until a
     * transaction loads or merges data.
     */
    private Map<String, User> map = null;
    private LinkedList<User> list = null;
    private HecameUserList hecameUserList = null;
    private Context context;
    private User myselfData;

    private HecameListManager(Context context, MainListAdaptor mainListAdaptor) {
        this.context = context;
        this.mainListAdaptor = mainListAdaptor;
        myselfData = MyselfData.getMyselfData(context);
    }

    private HecameListManager(Context context) {
        this.context = context;
        myselfData = MyselfData.getMyselfData(context);
    }

    public void setMyselfData(User myselfData) {
        this.myselfData = myselfData;
    }

    public static synchronized HecameListManager getInstance(Context context, MainListAdaptor mainListAdaptor) {
        if(instance == null) {
            instance = new HecameListManager(context, mainListAdaptor);
        }
        return instance;
    }

    public static synchronized HecameListManager getInstance(Context context) {
        if(instance == null) {
            instance = new HecameListManager(context);
        }
        return instance;
    }

    /**
     * If storage cannot be loaded, the null wrapper throws inside the try, the exception is
     * printed, and null is returned without saving.
     */
    public synchronized HecameUserList deleteFriendTransaction(String friend) {
        hecameUserList = loadUserFromConfig();
        try {
            // Reassigning the shared fields makes a later setUserListTransaction merge against
            // this freshly loaded state.
            list = (LinkedList) hecameUserList.getUserList();
            map = hecameUserList.getUserMap();
            User target = map.get(friend);
            // An unknown name gives a null target; list.remove(null) then finds nothing, and the
            // list is saved unchanged.
            list.remove(target);
            map.remove(friend);
            hecameUserList.setUserList(list);
            hecameUserList.setUserMap(map);
            // Only the list is persisted; the map is rebuilt from it on load.
            saveUserToConfig(hecameUserList.getUserList());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hecameUserList;
    }

    /**
     * Moves the friend to the front and replaces their nickname, so [a, b, c] with a message from
     * c becomes [c, a, b]; the map holds the same object and sees the new nickname. An unknown
     * name makes setNickName throw on the null target, which is printed, and nothing is saved.
     */
    public synchronized HecameUserList receiveMessageTransaction(String friend, String newNickname) {
        hecameUserList = loadUserFromConfig();
        try {
            list = (LinkedList) hecameUserList.getUserList();
            map = hecameUserList.getUserMap();
            User target = map.get(friend);
            list.remove(target);
            target.setNickName(newNickname);
            list.addFirst(target);
            hecameUserList.setUserList(list);
            saveUserToConfig(hecameUserList.getUserList());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hecameUserList;
    }

    /**
     * Same reordering as receiveMessageTransaction, without changing the nickname.
     */
    public synchronized HecameUserList sendNotificationTransaction(String friend) {
        hecameUserList = loadUserFromConfig();
        try {
            list = (LinkedList) hecameUserList.getUserList();
            map = hecameUserList.getUserMap();
            User target = map.get(friend);
            list.remove(target);
            list.addFirst(target);
            hecameUserList.setUserList(list);
            saveUserToConfig(hecameUserList.getUserList());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hecameUserList;
    }


    /**
     * The shared fields are refreshed only when the load succeeds; on null they keep what they
     * held before.
     */
    public synchronized HecameUserList getUserListTransaction() {
        hecameUserList = loadUserFromConfig();
        if(hecameUserList != null) {
            map = hecameUserList.getUserMap();
            list = (LinkedList) hecameUserList.getUserList();
        }
        return hecameUserList;
    }

    /**
     * Merges against the in-memory map and list rather than reloading storage, so stored state is
     * included only if an earlier call loaded it. A null argument saves nothing and returns the
     * current field, which may itself be null. Save errors reach the caller as JSONException.
     */
    public synchronized HecameUserList setUserListTransaction(HecameUserList userListObj) throws JSONException {
        if(userListObj != null) {
            // If either one is missing, both start empty, so every incoming user counts as new.
            if (map == null || list == null) {
                map = new HashMap<String, User>();
                list = new LinkedList<User>();
            }
            // fetch or update
            for (String key : userListObj.getUserMap().keySet()) {
                // New friends go to the front in the incoming map's key order, one addFirst each.
                if(!map.containsKey(key)) {
                    map.put(key, userListObj.getUserMap().get(key));
                    list.addFirst(userListObj.getUserMap().get(key));
                } else {
                    User oldUser = map.get(key);
                    User newUser = userListObj.getUserMap().get(key);
                    // The cached nickname, story URL and profile URL are compared with equals, so
                    // those values must be non-null. When all three match, the old object stays in
                    // place and its unread flag is cleared.
                    if (oldUser.getNickName().equals(newUser.getNickName()) &&
                            oldUser.getStoryImgUrl().equals(newUser.getStoryImgUrl()) &&
                            oldUser.getProfileImgUrl().equals(newUser.getProfileImgUrl())) {
                        oldUser.setUnreadState(false);
                    } else {
                        // A changed story URL marks the friend unread, while a change to only the
                        // nickname or profile picture leaves them read. For example, "s1" cached
                        // and "s2" incoming gives an unread new user, moved to the front and
                        // stored in the map.
                        if(!oldUser.getStoryImgUrl().equals(newUser.getStoryImgUrl())) {
                        // story state changed
                            newUser.setUnreadState(true);
                        } else {
                            newUser.setUnreadState(false);
                        }
                        // User does not override equals, so this removes the cached object by
                        // identity.
                        list.remove(oldUser);
                        list.addFirst(newUser);
                        map.put(key, newUser);
                    }
                }
            }


            // remove unfriend
            Set<String> tempUsers = map.keySet();
            // keySet is a live view, so iterator.remove deletes the entry from map itself without
            // a ConcurrentModificationException. The list entry is removed first, while map.get
            // can still find it.
            for (Iterator<String> iterator = tempUsers.iterator(); iterator.hasNext();) {
                String name = iterator.next();
                if (!userListObj.getUserMap().containsKey(name)) {
                    list.remove(map.get(name));
                    iterator.remove();
                }
            }

            // The field is null until something loads or merges, so a wrapper is created to hold
            // the merged result.
            if(hecameUserList == null) {
                hecameUserList = new HecameUserList();
            }
            hecameUserList.setUserMap(map);
            hecameUserList.setUserList(list);
            saveUserToConfig(hecameUserList.getUserList());
        }

        return hecameUserList;
    }

    private String getListPreferences(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("list_preference", Context.MODE_PRIVATE);
        return sharedPreferences.getString(myselfData.getUsername(), "");
    }

    private void storeListPreferences(Context context, String stringToStore) {
        SharedPreferences prefs = context.getSharedPreferences("list_preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(myselfData.getUsername(), stringToStore);
        editor.commit();
    }

    /**
     * Returns null when nothing is stored, because new JSONArray("") throws, or when any row lacks
     * one of its eleven keys or holds a flag getBoolean cannot read. JSONObject.put drops a key
     * whose value is null, so every field saveUserToConfig writes must be non-null for the list to
     * load back.
     */
    private synchronized HecameUserList loadUserFromConfig() {

        HecameUserList hecameUserList;
        try {
            hecameUserList = new HecameUserList();
            Map<String, User> map = new HashMap<String, User>();
            List<User> list = new LinkedList<User>();

            JSONArray jsonArray = new JSONArray(getListPreferences(context));
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject row = jsonArray.getJSONObject(i);
                User user = new User();
                user.setUsername(row.getString("userName"));
                user.setStoryImgUrl(row.getString("story_img_url"));
                user.setProfileImgUrl(row.getString("profile_img_url"));
                user.setQid(row.getString("qid"));
                user.setNickName(row.getString("nickName"));
                user.setHeCount(row.getString("he_count"));
                user.setCaCount(row.getString("ca_count"));
                user.setMeCount(row.getString("me_count"));
                user.setBlockedBy(row.getString("blockedBy"));
                user.setCollapseState(row.getBoolean("collapseState"));
                user.setUnreadState(row.getBoolean("unreadState"));
                // A repeated username keeps its first row and position; later duplicates are
                // skipped.
                if (!map.containsKey(user.getUsername())) {
                    list.add(user);
                    map.put(user.getUsername(), user);
                }

            }
            hecameUserList.setUserList(list);
            hecameUserList.setUserMap(map);
        } catch (Exception e) {
            hecameUserList = null;
        }
        return hecameUserList;
    }

    /**
     * Writes eleven keys per user in list order; devices, the access token and the password are
     * not written.
     */
    private synchronized void saveUserToConfig(List<User> list) throws JSONException {
        if (list != null) {
            JSONArray jsonArray = new JSONArray();
            for(User user : list) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userName", user.getUsername());
                jsonObject.put("story_img_url", user.getStoryImgUrl());
                jsonObject.put("profile_img_url", user.getProfileImgUrl());
                jsonObject.put("qid", user.getQid());
                jsonObject.put("nickName", user.getNickName());
                jsonObject.put("he_count", user.getHeCount());
                jsonObject.put("ca_count", user.getCaCount());
                jsonObject.put("me_count", user.getMeCount());
                jsonObject.put("blockedBy", user.getBlockedBy());
                jsonObject.put("collapseState", user.getCollapseState());
                jsonObject.put("unreadState", user.getUnreadState());
                jsonArray.put(jsonObject);
            }
            String stringToSave = jsonArray.toString();
            storeListPreferences(context, stringToSave);
        }
    }



    /**
     * Loads the cached friends on the calling thread. Then, only when the username saved in
     * "user_information" matches the current account, it queues UI tasks that clear the main
     * adapter, add the profile row, add each friend in stored order and append the add button.
     * runOnUiThread keeps these in posting order, and a notifyDataSetChanged task is posted in
     * every case.
     */
    public static void reloadCachedList(final HecameListManager hecameListManager, final MainActivity mActivity) {
        Log.v("debug", "reload cached list");
        // The runnables capture this snapshot, so storage changes made after this point do not
        // change what they show.
        final HecameUserList hecameUserList = hecameListManager.getUserListTransaction();
        // show me
        SharedPreferences sharedPreferences = mActivity.getSharedPreferences("user_information", Context.MODE_PRIVATE);
        String username = sharedPreferences.getString("userName", "");
        String nickname = sharedPreferences.getString("nickName", "");
        String profile_img_url = sharedPreferences.getString("profile_img_url", "");
        String story_img_url = sharedPreferences.getString("story_img_url", "");

        final String storedUsername = MyselfData.getMyselfData(mActivity).getUsername();
        // An empty stored name, or a name from another account, skips the rebuild and leaves the
        // adapter's current rows.
        if(username.equals(storedUsername)) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mActivity.getMainListAdaptor().clearList();
                }
            });

            // The four values come from preferences with "" defaults, so missing ones are empty
            // rather than null; all other User fields stay null.
            final User profileUser = new User();
            profileUser.setUsername(username);
            profileUser.setNickName(nickname);
            profileUser.setProfileImgUrl(profile_img_url);
            profileUser.setStoryImgUrl(story_img_url);

            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mActivity.getMainListAdaptor().addProfileItem(profileUser);
                }
            });

            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A null snapshot, from nothing stored or unreadable data, leaves only the
                    // profile row and the add button.
                    List<User> friends = null;
                    if (hecameUserList != null) {
                        friends = hecameUserList.getUserList();
                    }

                    if (friends != null) {
                        for (User friend : friends) {
                            mActivity.getMainListAdaptor().addItem(friend);
                        }
                    }
                }
            });

            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mActivity.getMainListAdaptor().addAddButton();
                }
            });
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            mActivity.getMainListAdaptor().notifyDataSetChanged();
            }
        });

        User myselfData = MyselfData.getMyselfData(mActivity);
        // The friend-request flag is read per username from "hecame_add_friend_preference",
        // defaults to false, and stays false when there is no current user.
        boolean has_new_friend_request = false;
        if (myselfData != null) {
            SharedPreferences addFriendPreferences = mActivity.getSharedPreferences("hecame_add_friend_preference", Context.MODE_PRIVATE);
            has_new_friend_request = addFriendPreferences.getBoolean(myselfData.getUsername(), false);
        }

        // execute receives the environment, API path, username, token and activity in that order.
        if (has_new_friend_request) {
            (new FriendsRest()).new CheckFriendsRequest().execute(mActivity.getString(R.string.env), mActivity.getString(R.string.get_request_friend_list), myselfData.getUsername(), myselfData.getAccessToken(), mActivity);
        }
    }
}
