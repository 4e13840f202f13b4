/*
 * Stand-in for LeanCloud's push SDK (com.avos.avoscloud), which no registry serves and whose
 * service cannot be reached from here. initialize only keeps the application context, which the
 * app reads back as AVOSCloud.applicationContext (CustomReceiver builds its notification with it).
 * A push reaches the app as the broadcast CustomReceiver listens for; a test plays the push service
 * by sending that broadcast itself.
 */
package com.avos.avoscloud;

import android.content.Context;
import android.util.Log;

public class AVOSCloud {

    public static Context applicationContext;

    private AVOSCloud() {
    }

    public static void initialize(Context context, String applicationId, String clientKey) {
        applicationContext = context == null ? null : context.getApplicationContext();
        if (applicationContext == null) {
            applicationContext = context;
        }
        Log.d("AVOSCloud", "initialize " + applicationId);
    }
}
