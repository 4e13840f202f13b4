/*
 * Sends two server requests about public users: one submits a new public user for approval and
 * reports whether it was accepted, the other fetches one page of public users as PublicUser
 * objects. Both put string form fields in a map, wrap it with the domain, endpoint path and access
 * token in a PostObject, and send it through Request.httpPost. They then parse the reply with
 * org.json. Any exception is printed and returned as the failure value, false or null, rather than
 * thrown.
 */
package com.eldelor.hecameandroidscratch.restfulapi;

import android.util.Log;

import com.eldelor.hecameandroidscratch.hecameobjects.PostObject;
import com.eldelor.hecameandroidscratch.hecameobjects.PublicUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublicUserApi {

    // return status
    public static boolean createPublicUserForApproval(String apiDomain, String api, String creatorUsername, String accessToken,
                                                      String title, String description, String profileImgUrl, String storyImgUrl){
        // Starts false and the catch leaves it so, so a reply that is not JSON or lacks "success"
        // reports failure.
        boolean ret = false;
        Map<String, String> content = new HashMap<>();
        // The title argument is sent under the "nickname" key.
        content.put("nickname", title);
        content.put("creator_username", creatorUsername);
        content.put("description", description);
        content.put("profile_img_url", profileImgUrl);
        content.put("story_img_url", storyImgUrl);

        PostObject postObject = new PostObject(content, apiDomain, api, accessToken);
        String responseString = Request.httpPost(postObject);

        try{
            JSONObject jsonObject = new JSONObject(responseString);
            Log.v("Hecame create public user success:", jsonObject.getString("success"));
            // Boolean.parseBoolean gives true only for the text "true" in any letter case, so "1"
            // or "yes" count as failure.
            ret = Boolean.parseBoolean(jsonObject.getString("success"));
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return ret;
    }

    // return null if execption happen
    public static List<PublicUser> getPublicUser(String apiDomain, String api, String username, String accessToken, int page)
    {
        List<PublicUser> ret;
        Map<String, String> content = new HashMap<>();
        content.put("username", username);
        // Form values are Strings, so page 3 is sent as "3".
        content.put("page", Integer.toString(page));

        PostObject postObject = new PostObject(content, apiDomain, api, accessToken);
        String responseString = Request.httpPost(postObject);

        try{
            JSONObject jsonObject = new JSONObject(responseString);
            // The log call throws when "success" is missing, which sends control to the catch. The
            // value itself is not checked, so a reply with success false but an "info" array is
            // still parsed.
            Log.v("Hecame Get Friends Success:", jsonObject.getString("success"));

            // A missing "info" array, or a missing required field or "Devices" object in any row,
            // throws. The whole method then returns null, not a partial list.
            JSONArray publicUserJsonArray = jsonObject.getJSONArray("info");
            ret = new ArrayList<>();

            for (int i=0; i<publicUserJsonArray.length(); i++) {
                JSONObject row = publicUserJsonArray.getJSONObject(i);

                PublicUser user = new PublicUser();
                user.setUsername(row.getString("userName"));
                user.setStoryImgUrl(row.getString("story_img_url"));
                user.setProfileImgUrl(row.getString("profile_img_url"));
                user.setQid(row.getString("qid"));
                user.setNickName(row.getString("nickName"));
                user.setHeCount(row.getString("he_count"));
                user.setCaCount(row.getString("ca_count"));
                user.setMeCount(row.getString("me_count"));
                user.setBlockedBy(row.getString("blockedBy"));

                // Each key of "Devices" is copied with its value read as a string, so an empty
                // object gives an empty map.
                JSONObject devices = row.getJSONObject("Devices");
                Map<String, String> userDevice = new HashMap<>();
                Iterator<String> iter = devices.keys();
                while(iter.hasNext()) {
                    String key = iter.next();
                    userDevice.put(key, devices.getString(key));
                }
                user.setDevices(userDevice);

                // From here on, fields are optional. When getString throws JSONException for an
                // absent key, a default is stored: "active" for status, "True" for showToFriends
                // and an empty string for the rest.
                try{
                    user.setStatus(row.getString("status"));
                }catch (JSONException je){
                    user.setStatus("active");
                }

                try{
                    user.setDescription(row.getString("description"));
                }catch (JSONException je){
                    user.setDescription("");
                }

                try{
                    user.setCreatorQid(row.getString("creator_qid"));
                }catch (JSONException je){
                    user.setCreatorQid("");
                }
                try{
                    user.setCreatorNickName(row.getString("creator_nickName"));
                }catch (JSONException je){
                    user.setCreatorNickName("");
                }
                try{
                    user.setShowToFriends(row.getString("showToFriends"));
                }catch (JSONException je){
                    user.setShowToFriends("True");
                }
                try{
                    user.setCreatorProfileImgUrl(row.getString("creator_profile_img_url"));
                }catch (JSONException je){
                    user.setCreatorProfileImgUrl("");
                }
                try{
                    user.setCreatedTime(row.getString("created_time"));
                }catch (JSONException je){
                    user.setCreatedTime("");
                }
                try{
                    user.setCreatorUsername(row.getString("creator_username"));
                }catch (JSONException je){
                    user.setCreatorUsername("");
                }

                ret.add(user);
            }
        }catch (Exception e)
        {
            e.printStackTrace();
            // null marks failure, while an empty "info" array gives an empty list, so callers can
            // tell the two apart.
            ret = null;
        }

        return ret;
    }
}
