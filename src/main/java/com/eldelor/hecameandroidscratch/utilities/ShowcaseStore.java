/*
 * Stores one integer per user, keyed by the current username, in the private
 * "hecame_showcase_preference" SharedPreferences file; the getter returns 0 for a user with
 * nothing stored.
 */
package com.eldelor.hecameandroidscratch.utilities;

import android.content.Context;
import android.content.SharedPreferences;

import com.eldelor.hecameandroidscratch.dao.MyselfData;
import com.eldelor.hecameandroidscratch.hecameobjects.User;

public class ShowcaseStore {
    public static int getShowcasePreferences(Context context) {
        User mySelfData = MyselfData.getMyselfData(context);
        SharedPreferences sharedPreferences = context.getSharedPreferences("hecame_showcase_preference", Context.MODE_PRIVATE);    
        return sharedPreferences.getInt(mySelfData.getUsername(), 0);
    }
    
    public static void storeShowcasePreferences(Context context, int intToStore) {
        // The user is looked up again on each call, so the key follows whichever user is current
        // at that moment.
        User mySelfData = MyselfData.getMyselfData(context);
        SharedPreferences sharedPreferences = context.getSharedPreferences("hecame_showcase_preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(mySelfData.getUsername(), intToStore);
        // commit writes synchronously, so a read right after this call sees the new value.
        editor.commit(); 
    }
}
