/*
 * Posts one message from username to friend through the server. It returns true only when the
 * reply's success field parses as true; a reply that is not JSON or has no success field gives
 * false.
 */
package com.eldelor.hecameandroidscratch.restfulapi;

import android.util.Log;

import com.eldelor.hecameandroidscratch.hecameobjects.PostObject;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NotificationApi {
	public static boolean sendIndividual(String env, String api,
			String accessToken, String username, String friend, String message) {
		boolean ret = false;
		Map<String, String> content = new HashMap<String, String>();
		content.put("username", username);
		content.put("friend", friend);
		content.put("message", message);
		PostObject postObject = new PostObject(content, env, api, accessToken);
		String responseString = Request.httpPost(postObject);
		try {
			JSONObject jsonObject = new JSONObject(responseString);
			Log.v("Hecame sendNotification Success:",
					jsonObject.getString("success"));
			ret = Boolean.parseBoolean(jsonObject.getString("success"));
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return ret;
	}

}
