/*
 * Sends the user account requests: logout, register, login, access check, fetching the signed-in
 * user's profile, and updating phone, contacts, nickname, images and the device request id. Each
 * method builds its request, sends it through Request.httpPost or Request.httpGet, and reads the
 * JSON reply. The boolean methods return true only when the reply's "success" field parses as
 * true, and false on any exception. The two User methods return a filled User, or null on any
 * exception. register and login build their PostObject without an access token; every other method
 * sends the token the caller supplies.
 */
package com.eldelor.hecameandroidscratch.restfulapi;

import android.util.Log;

import com.eldelor.hecameandroidscratch.hecameobjects.GetObject;
import com.eldelor.hecameandroidscratch.hecameobjects.PostObject;
import com.eldelor.hecameandroidscratch.hecameobjects.User;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserApi {

    // return status
    public static boolean logout(String apiDomain, String api, String username, String accessToken, String deviceId){
        // Stays false unless parsing succeeds, because the catch does not touch it. A reply that
        // is not JSON, or has no "success" field, therefore reports failure.
        boolean ret = false;
        Map<String, String> content = new HashMap<>();
        content.put("username", username);
        // The device id goes under the camel-case key "deviceId"; keys reach the server exactly as
        // spelled.
        content.put("deviceId", deviceId);
        PostObject postObject = new PostObject(content, apiDomain, api, accessToken);
        String responseString = Request.httpPost(postObject);

        try{
            JSONObject jsonObject = new JSONObject(responseString);
            Log.v("Hecame logout Success:", jsonObject.getString("success"));
            // Boolean.parseBoolean accepts only "true" in any case, so "True" succeeds while "1"
            // or "yes" give false.
            ret = Boolean.parseBoolean(jsonObject.getString("success"));
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return ret;
    }

    // return status
    public static boolean updateUserContactPhone(String apiDomain, String api, String username, String accessToken, String contactsJsonString){
        boolean ret = false;
        Map<String, String> content = new HashMap<>();
        content.put("username", username);
        // The contacts arrive already serialised as JSON text. They are sent as one form value
        // under "contacts" and are not parsed or checked here.
        content.put("contacts", contactsJsonString);
        PostObject postObject = new PostObject(content, apiDomain, api, accessToken);
        String responseString = Request.httpPost(postObject);

        try{
            JSONObject jsonObject = new JSONObject(responseString);
            Log.v("Hecame upload contacts phone number Success:", jsonObject.getString("success"));
            ret = Boolean.parseBoolean(jsonObject.getString("success"));
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return ret;
    }

    // return status
    public static boolean updatePhoneNumber(String apiDomain, String api, String username, String accessToken, String phoneNumber){
        boolean ret = false;
        Map<String, String> content = new HashMap<>();
        content.put("username", username);
        content.put("phonenumber", phoneNumber);
        PostObject postObject = new PostObject(content, apiDomain, api, accessToken);
        String responseString = Request.httpPost(postObject);

        try{
            JSONObject jsonObject = new JSONObject(responseString);
            Log.v("Hecame update phone number Success:", jsonObject.getString("success"));
            ret = Boolean.parseBoolean(jsonObject.getString("success"));
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return ret;
    }

    // return status
    public static boolean register(String apiDomain, String api, String username, String password)
    {
        boolean ret = false;
        Map<String, String> content = new HashMap<>();
        content.put("username", username);
        content.put("password", password);
        // Uses the PostObject constructor that takes no access token, so only the username and
        // password go to the server.
        PostObject postObject = new PostObject(content, apiDomain, api);
        String responseString = Request.httpPost(postObject);

        try{
            JSONObject jsonObject = new JSONObject(responseString);
            Log.v("Hecame register Success:", jsonObject.getString("success"));
            ret = Boolean.parseBoolean(jsonObject.getString("success"));
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return ret;
    }

    // return User object on success, return null on fail
    public static User login(String apiDomain, String api, String username, String password)
    {
        User user;
        Map<String, String> content = new HashMap<>();
        content.put("username", username);
        content.put("password", password);
        PostObject postObject = new PostObject(content, apiDomain, api);
        String responseString = Request.httpPost(postObject);

        try{
            JSONObject jsonObject = new JSONObject(responseString);
            // The log call throws when "success" is absent, which yields null. The value is not
            // checked, so any reply carrying all the fields below yields a User.
            Log.v("Hecame Login Success:", jsonObject.getString("success"));
            // Fields are read from the top level of the reply. A missing one throws, and the
            // half-filled User is discarded.
            user = new User();
            user.setUsername(jsonObject.getString("userName"));
            user.setStoryImgUrl(jsonObject.getString("story_img_url"));
            user.setProfileImgUrl(jsonObject.getString("profile_img_url"));
            user.setAccessToken(jsonObject.getString("accessToken"));
            user.setQid(jsonObject.getString("qid"));
            user.setNickName(jsonObject.getString("nickName"));
            // The stored password is the caller's argument, not a value from the reply; the access
            // token comes from the reply.
            user.setPassword(password);
        }catch (Exception e)
        {
            e.printStackTrace();
            // null covers every failure: no usable reply, a missing "success", or a missing field.
            user = null;
        }
        return user;
    }

    // return status
    public static boolean hasAccess(String apiDomain, String api, String accessToken){
        boolean ret = false;
        // A GET that carries only the token; no form fields are sent.
        GetObject getObject = new GetObject(apiDomain, api, accessToken);
        String responseString = Request.httpGet(getObject);

        try{
            JSONObject jsonObject = new JSONObject(responseString);
            Log.v("Hecame hasAccess Success:", jsonObject.getString("success"));
            ret = Boolean.parseBoolean(jsonObject.getString("success"));
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return ret;
    }

    // return User object on success, return null on fail
    public static User getUserInfoGet(String apiDomain, String api, String accessToken){
        User user;
        GetObject getObject = new GetObject(apiDomain, api, accessToken);
        String responseString = Request.httpGet(getObject);

        try{
            JSONObject jsonObject = new JSONObject(responseString);
            Log.v("Hecame getUserInfo Success:", jsonObject.getString("success"));
            user = new User();
            // Unlike login, the profile sits inside a nested "info" object. No access token or
            // password is set on this User. The he, ca and me counts are kept as strings, exactly
            // as read.
            JSONObject jsonObjectInfo = jsonObject.getJSONObject("info");
            user.setUsername(jsonObjectInfo.getString("userName"));
            user.setStoryImgUrl(jsonObjectInfo.getString("story_img_url"));
            user.setProfileImgUrl(jsonObjectInfo.getString("profile_img_url"));
            user.setQid(jsonObjectInfo.getString("qid"));
            user.setNickName(jsonObjectInfo.getString("nickName"));
            user.setHeCount(jsonObjectInfo.getString("he_count"));
            user.setCaCount(jsonObjectInfo.getString("ca_count"));
            user.setMeCount(jsonObjectInfo.getString("me_count"));
        }catch (Exception e)
        {
            e.printStackTrace();
            user = null;
        }
        return user;
    }

    // return status
    public static boolean updateUserNickname(String apiDomain, String api, String accessToken, String username, String nickname)
    {
        boolean ret = false;
        Map<String, String> content = new HashMap<>();
        content.put("username", username);
        // The nickname is sent with the username; the reply's "success" alone decides the result.
        content.put("nickname", nickname);
        PostObject postObject = new PostObject(content, apiDomain, api, accessToken);
        String responseString = Request.httpPost(postObject);

        try{
            JSONObject jsonObject = new JSONObject(responseString);
            Log.v("Hecame updateUserNickname Success:", jsonObject.getString("success"));
            ret = Boolean.parseBoolean(jsonObject.getString("success"));
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return ret;
    }

    // return status
    public static boolean uploadStoryImg(String apiDomain, String api, String accessToken, String username, String url)
    {
        boolean ret = false;
        Map<String, String> content = new HashMap<>();
        content.put("username", username);
        // Only the URL text is sent, under "story_img_url", not image data.
        content.put("story_img_url", url);
        PostObject postObject = new PostObject(content, apiDomain, api, accessToken);
        String responseString = Request.httpPost(postObject);

        try{
            JSONObject jsonObject = new JSONObject(responseString);
            Log.v("Hecame uploadStoryImg Success:", jsonObject.getString("success"));
            ret = Boolean.parseBoolean(jsonObject.getString("success"));
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return ret;
    }

    // return status
    public static boolean uploadProfileImg(String apiDomain, String api, String accessToken, String username, String url)
    {
        boolean ret = false;
        Map<String, String> content = new HashMap<>();
        content.put("username", username);
        // Same request shape as uploadStoryImg, but the URL goes under "profile_img_url".
        content.put("profile_img_url", url);
        PostObject postObject = new PostObject(content, apiDomain, api, accessToken);
        String responseString = Request.httpPost(postObject);

        try{
            JSONObject jsonObject = new JSONObject(responseString);
            Log.v("Hecame uploadProfileImg Success:", jsonObject.getString("success"));
            ret = Boolean.parseBoolean(jsonObject.getString("success"));
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return ret;
    }

    // return status
    public static boolean updateUserReqId(String apiDomain, String api, String username, String accessToken, String deviceId, String reqId, String version)
    {
        boolean ret = false;
        Map<String, String> content = new HashMap<>();
        content.put("username", username);
        // Here the device id goes under lowercase "deviceid", together with "reqId" and the app
        // version under "appversion".
        content.put("deviceid", deviceId);
        content.put("reqId", reqId);
        content.put("appversion", version);
        PostObject postObject = new PostObject(content, apiDomain, api, accessToken);
        String responseString = Request.httpPost(postObject);

        try{
            JSONObject jsonObject = new JSONObject(responseString);
            Log.v("Hecame updateUserReqId Success:", jsonObject.getString("success"));
            ret = Boolean.parseBoolean(jsonObject.getString("success"));
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return ret;
    }
}
