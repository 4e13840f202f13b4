/*
 * Stand-in for LeanCloud's push SDK (com.avos.avoscloud), which no registry serves and whose
 * service cannot be reached from here. The installation id is made once (a random UUID) and kept in
 * the SharedPreferences of AVOSCloud.applicationContext, so it stays the same on this device until
 * the app's data is cleared. Saving has no server to talk to: it only logs and reports success.
 */
package com.avos.avoscloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class AVInstallation {

    private static final String TAG = "AVInstallation";
    private static final String PREFS = "avoscloud_installation";
    private static final String KEY_ID = "installationId";

    // Used only when AVOSCloud.initialize has not run, so there is no storage to keep the id in.
    private static String idWithoutStorage;

    private AVInstallation() {
    }

    public static AVInstallation getCurrentInstallation() {
        return new AVInstallation();
    }

    public String getInstallationId() {
        Context context = AVOSCloud.applicationContext;
        if (context == null) {
            synchronized (AVInstallation.class) {
                if (idWithoutStorage == null) {
                    idWithoutStorage = newId();
                }
                return idWithoutStorage;
            }
        }
        synchronized (AVInstallation.class) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String id = prefs.getString(KEY_ID, null);
            if (id == null) {
                id = newId();
                prefs.edit().putString(KEY_ID, id).commit();
            }
            return id;
        }
    }

    public void saveInBackground() {
        Log.d(TAG, "saveInBackground " + getInstallationId());
    }

    /** Nothing goes anywhere, so the save is reported as done at once, without an error. */
    public void saveInBackground(SaveCallback callback) {
        saveInBackground();
        if (callback != null) {
            callback.done(null);
        }
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
