/*
 * Enforces a per-user daily quota on two message types, kept as a JSON string under the current
 * username in the private "hecame_limitation_preference" SharedPreferences. sendMessageTransaction
 * loads the record, or creates one with 5 of each when none can be read. Once the stored renewal
 * time has passed, it resets both counts to 5 and moves that time 24 hours ahead. It then spends
 * one unit of the requested type and saves the record. The singleton keeps the first Context it is
 * given, and setMyselfData changes which user's key is read and written.
 */
package com.eldelor.hecameandroidscratch.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.eldelor.hecameandroidscratch.dao.MyselfData;
import com.eldelor.hecameandroidscratch.hecameobjects.HecameLimitation;
import com.eldelor.hecameandroidscratch.hecameobjects.User;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class HecameLimitationManager {
    private Context context;
    private User myselfData;
    private static HecameLimitationManager instance = null;
    
    private HecameLimitationManager(Context context) {
        this.context = context;
        myselfData = MyselfData.getMyselfData(context);
    }
    
    /**
     * Synchronized, so concurrent first calls build a single instance; the context passed on later
     * calls is not used.
     */
    public static synchronized HecameLimitationManager getInstance(Context context) {
        if (instance == null) {
            instance = new HecameLimitationManager(context);
        }
        return instance;
    }
    
    public void setMyselfData(User myselfData) {
        this.myselfData = myselfData;
    }
    
    /**
     * Returns the count left after spending, -1 when none was left, and 0 for any other type,
     * which neither reads nor writes the record; e.g. on a fresh record type 2 returns 4, and the
     * sixth call before renewal returns -1.
     */
    public synchronized int sendMessageTransaction(int messageType) throws JSONException, ParseException { 
        int ret = 0;
        if (messageType == 2 || messageType == 3) {
            HecameLimitation hecameLimitation = this.loadHecameLimitationFromConfig();
            Date dateNow = new Date();
            // The same pattern both formats and parses the stored time, so renewal has one-second
            // precision in the device's default time zone.
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            if (hecameLimitation == null) {
                Log.v("hecame limitation", "initialize");
                hecameLimitation = new HecameLimitation();
                hecameLimitation.setMeCount(5);
                hecameLimitation.setCaCount(5);
    
                // set time updated
                Date date = new Date(dateNow.getTime() + (1000 * 60 * 60 * 24));
                // The first renewal falls 86,400,000 ms from now; because that time lies in the
                // future, the check below does not reset the new record at once.
                hecameLimitation.setTimeUpdated(df.format(date));
            }
            String timeSavedStr = hecameLimitation.getTimeUpdated();
            Date dateSaved = df.parse(timeSavedStr);
            
            // Renews only once the current time is strictly past the saved renewal time.
            if (dateNow.getTime() - dateSaved.getTime() > 0) {
                Log.v("hecame limitation", "renew");
                // set time
                Date date = new Date(dateNow.getTime() + (1000 * 60 * 60 * 24));
                hecameLimitation.setTimeUpdated(df.format(date));
                hecameLimitation.setMeCount(5);
                hecameLimitation.setCaCount(5);
            }
            // Type 2 spends the ca count and type 3 spends the me count.
            if (messageType == 2) {
                int caCount = hecameLimitation.getCaCount();
                if (caCount > 0) {
                    caCount--;
                    hecameLimitation.setCaCount(caCount);
                    ret = caCount;
                } else {
                    ret = -1;
                }
            } else {
                int meCount = hecameLimitation.getMeCount();
                if (meCount > 0) {
                    meCount--;
                    hecameLimitation.setMeCount(meCount);
                    ret = meCount;
                } else {
                    ret = -1;
                }
            }
            // The record is saved even when -1 is returned, so a renewal made during this call is
            // kept.
            this.saveHecameLimitationToConfig(hecameLimitation);
        } 
        return ret;
    }
    
    private synchronized void saveHecameLimitationToConfig(HecameLimitation hecameLimitation) throws JSONException {
        if (hecameLimitation != null) {
            JSONObject jsonObject = new JSONObject();
            // The "he" count is carried through unchanged; all counts are stored as strings and
            // read back with Integer.parseInt.
            jsonObject.put("he", Integer.toString(hecameLimitation.getHeCount()));
            jsonObject.put("ca", Integer.toString(hecameLimitation.getCaCount()));
            jsonObject.put("me", Integer.toString(hecameLimitation.getMeCount()));
            jsonObject.put("time", hecameLimitation.getTimeUpdated());
            
            String stringToSave = jsonObject.toString();
            this.storeLimitationPreferences(context, stringToSave);
        }
    }
    
    private synchronized HecameLimitation loadHecameLimitationFromConfig() {
        HecameLimitation hecameLimitation = null;
        // Any failure, such as the empty default string that JSONObject rejects, a missing field
        // or a non-numeric count, yields null, and the caller then starts a fresh record.
        try {
            hecameLimitation = new HecameLimitation();
            String limitationJson = this.getLimitationPreferences(context);
            
            JSONObject jsonObject = new JSONObject(limitationJson);
            hecameLimitation.setHeCount(Integer.parseInt(jsonObject.getString("he")));
            hecameLimitation.setCaCount(Integer.parseInt(jsonObject.getString("ca")));
            hecameLimitation.setMeCount(Integer.parseInt(jsonObject.getString("me")));
            hecameLimitation.setTimeUpdated(jsonObject.getString("time"));
            
        } catch (Exception e) {
            hecameLimitation = null;
        }
        return hecameLimitation;
    }
    
    private String getLimitationPreferences(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("hecame_limitation_preference", Context.MODE_PRIVATE);    
        // The key is the username of myselfData, so each user gets a separate quota in the same
        // file.
        return sharedPreferences.getString(myselfData.getUsername(), "");
    }
    
    private void storeLimitationPreferences(Context context, String stringToStore) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("hecame_limitation_preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(myselfData.getUsername(), stringToStore);
        editor.commit(); 
    }

}
