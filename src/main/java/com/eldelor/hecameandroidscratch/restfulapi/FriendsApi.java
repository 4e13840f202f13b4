/*
 * Wraps the friend-related server calls. Each method posts a map of fields through
 * Request.httpPost, using a PostObject built from env, api and accessToken, then parses the JSON
 * reply. The boolean calls return the reply's "success" string parsed as a boolean, and return
 * false on any parse error. The list and user calls build each User field by field from the same
 * set of keys, including a Devices map, and return null if the reply or any row fails to parse.
 * Only the api argument selects the endpoint, so each caller must pass the path for its operation.
 */
package com.eldelor.hecameandroidscratch.restfulapi;

import android.util.Log;

import com.eldelor.hecameandroidscratch.hecameobjects.HecameUserList;
import com.eldelor.hecameandroidscratch.hecameobjects.PostObject;
import com.eldelor.hecameandroidscratch.hecameobjects.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendsApi {

	/**
	 * Returns pending friend requests in server order. An empty array gives an empty list, while a
	 * single malformed row discards everything and gives null.
	 */
	public static List<User> getRequestFriendList(String env, String api,
			String username, String accessToken) {
		Map<String, String> content = new HashMap<String, String>();
		content.put("username", username);
		PostObject postObject = new PostObject(content, env, api, accessToken);
		String responseString = Request.httpPost(postObject);
		List<User> ret = null;
		try {
			JSONObject jsonObject = new JSONObject(responseString);
			// The "success" key must exist only for this log line; if it is missing, the call
			// throws and the result is null even when the list is present.
			Log.v("Hecame Get Request Friennds list:",
					jsonObject.getString("success"));
			JSONArray friendsJsonArray = jsonObject
					.getJSONArray("friends_request_list");
			ret = new ArrayList<User>();
			for (int i = 0; i < friendsJsonArray.length(); i++) {
				JSONObject row = friendsJsonArray.getJSONObject(i);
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
				// Copies every Devices entry as a string; a row without a Devices object fails the
				// whole call.
				JSONObject devices = row.getJSONObject("Devices");
				Map<String, String> userDevice = new HashMap<String, String>();
				Iterator<String> iter = devices.keys();
				while (iter.hasNext()) {
					String key = iter.next();
					userDevice.put(key, devices.getString(key));
				}
				user.setDevices(userDevice);
				ret.add(user);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ret = null;
		}
		return ret;
	}
	
	/**
	 * Boolean.parseBoolean is true only for "true", in any letter case. Any other success value, a
	 * missing key or an unparsable reply all give false.
	 */
	public static boolean deleteFriendRequest(String env, String api,
			String username, String accessToken, String friend) {
		boolean ret = false;
		Map<String, String> content = new HashMap<String, String>();
		content.put("username", username);
		content.put("friend", friend);
		PostObject postObject = new PostObject(content, env, api, accessToken);
		String responseString = Request.httpPost(postObject);
		try {
			JSONObject jsonObject = new JSONObject(responseString);
			Log.v("Hecame delete friend success:",
					jsonObject.getString("success"));
			ret = Boolean.parseBoolean(jsonObject.getString("success"));
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return ret;
	}

	/**
	 * Sends the same username and friend fields as deleteFriendRequest and applies the same
	 * success parsing.
	 */
	public static boolean rejectFriendRequest(String env, String api,
			String username, String accessToken, String friend) {
		boolean ret = false;
		Map<String, String> content = new HashMap<String, String>();
		content.put("username", username);
		content.put("friend", friend);
		PostObject postObject = new PostObject(content, env, api, accessToken);
		String responseString = Request.httpPost(postObject);
		try {
			JSONObject jsonObject = new JSONObject(responseString);
			Log.v("Hecame reject add friend success:",
					jsonObject.getString("success"));
			ret = Boolean.parseBoolean(jsonObject.getString("success"));
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return ret;
	}

	/**
	 * Follows the same request and result rules as the other friend-request calls; the server
	 * endpoint comes from api.
	 */
	public static boolean approveFriendRequest(String env, String api,
			String username, String accessToken, String friend) {
		boolean ret = false;
		Map<String, String> content = new HashMap<String, String>();
		content.put("username", username);
		content.put("friend", friend);
		PostObject postObject = new PostObject(content, env, api, accessToken);
		String responseString = Request.httpPost(postObject);
		try {
			JSONObject jsonObject = new JSONObject(responseString);
			Log.v("Hecame approve add friend success:",
					jsonObject.getString("success"));
			ret = Boolean.parseBoolean(jsonObject.getString("success"));
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return ret;
	}

	/**
	 * Sends a request to befriend friend. The result is true only when the reply's success parses
	 * as true.
	 */
	public static boolean requestAddFriend(String env, String api,
			String username, String accessToken, String friend) {
		boolean ret = false;
		Map<String, String> content = new HashMap<String, String>();
		content.put("username", username);
		content.put("friend", friend);
		PostObject postObject = new PostObject(content, env, api, accessToken);
		String responseString = Request.httpPost(postObject);
		try {
			JSONObject jsonObject = new JSONObject(responseString);
			Log.v("Hecame request add friend success:",
					jsonObject.getString("success"));
			ret = Boolean.parseBoolean(jsonObject.getString("success"));
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return ret;
	}

	/**
	 * Builds an ordered list and a username-keyed map over the same User objects. If userName is
	 * duplicated, both users stay in the list but the map keeps only the later one.
	 */
	public static HecameUserList getFriends(String env, String api,
			String username, String accessToken) {
		Map<String, String> content = new HashMap<String, String>();
		content.put("username", username);
		PostObject postObject = new PostObject(content, env, api, accessToken);
		String responseString = Request.httpPost(postObject);
		HecameUserList userList = null;
		try {
			JSONObject jsonObject = new JSONObject(responseString);
			Log.v("Hecame Get Friends Success:",
					jsonObject.getString("success"));
			// The friends key is required here; an empty array gives an empty but non-null
			// HecameUserList.
			JSONArray friendsJsonArray = jsonObject.getJSONArray("friends");
			Map<String, User> userMap = new HashMap<String, User>();
			List<User> users = new LinkedList<User>();
			userList = new HecameUserList();
			for (int i = 0; i < friendsJsonArray.length(); i++) {
				JSONObject row = friendsJsonArray.getJSONObject(i);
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
				JSONObject devices = row.getJSONObject("Devices");
				Map<String, String> userDevice = new HashMap<String, String>();
				Iterator<String> iter = devices.keys();
				while (iter.hasNext()) {
					String key = iter.next();
					userDevice.put(key, devices.getString(key));
				}
				user.setDevices(userDevice);
				userMap.put(user.getUsername(), user);
				users.add(user);
			}
			userList.setUserList(users);
			userList.setUserMap(userMap);
		} catch (Exception e) {
			e.printStackTrace();
			userList = null;
		}
		return userList;
	}
	
	/**
	 * Returns null without reading "info" only when success is exactly the string "false". Any
	 * other value, such as "0", still needs a full info object; if info is missing or incomplete,
	 * the catch returns null.
	 */
	public static User addFriend(String env, String api,
			String username, String accessToken) {
		User user = null;
		Map<String, String> content = new HashMap<String, String>();
		content.put("username", username);
		PostObject postObject = new PostObject(content, env, api, accessToken);
		String responseString = Request.httpPost(postObject);
		try {
			JSONObject jsonObject = new JSONObject(responseString);
			Log.v("Hecame Get Friends Success:",
					jsonObject.getString("success"));
			if (!"false".equals(jsonObject.getString("success"))) {
				JSONObject friendInfo = jsonObject.getJSONObject("info");
				user = new User();
				user.setUsername(friendInfo.getString("userName"));
				user.setStoryImgUrl(friendInfo.getString("story_img_url"));
				user.setProfileImgUrl(friendInfo.getString("profile_img_url"));
				user.setQid(friendInfo.getString("qid"));
				user.setNickName(friendInfo.getString("nickName"));
				user.setHeCount(friendInfo.getString("he_count"));
				user.setCaCount(friendInfo.getString("ca_count"));
				user.setMeCount(friendInfo.getString("me_count"));
				user.setBlockedBy(friendInfo.getString("blockedBy"));
				JSONObject devices = friendInfo.getJSONObject("Devices");
				Map<String, String> userDevice = new HashMap<String, String>();
				Iterator<String> iter = devices.keys();
				while (iter.hasNext()) {
					String key = iter.next();
					userDevice.put(key, devices.getString(key));
				}
				user.setDevices(userDevice);
			}
		} catch (Exception e) {
			e.printStackTrace();
			user = null;
		}
		return user;
	}
}
