/*
 * Reads and writes two independent boolean flags, "ca" and "ca_ing", in the private
 * "ca_preference" SharedPreferences file, and each getter returns false for a key that was never
 * stored.
 */
package com.eldelor.hecameandroidscratch.utilities;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigUtil {
	
	public static boolean getCaPreferences(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("ca_preference", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("ca", false);
    }
    
    public static void storeCaPreferences(Context context, boolean isCa) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("ca_preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("ca", isCa);
        // commit writes synchronously on the calling thread, so the value is on disk once this
        // method returns; its success result is not checked.
        editor.commit();
    }
    
    public static boolean getCaIngPreferences(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("ca_preference", Context.MODE_PRIVATE);
        // Uses its own key in the same file, so storing one flag leaves the other unchanged.
        return sharedPreferences.getBoolean("ca_ing", false);
    }
    
    public static void storeCaIngPreferences(Context context, boolean isCaIng) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("ca_preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("ca_ing", isCaIng);
        editor.commit(); 
    }
	
}
