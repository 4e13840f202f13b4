/*
 * Stand-in for LeanCloud's push SDK (com.avos.avoscloud), which no registry serves and whose
 * service cannot be reached from here. setDefaultPushCallback only logs the activity class;
 * pushes reach the app as the broadcast CustomReceiver listens for, sent by a test.
 */
package com.avos.avoscloud;

import android.content.Context;
import android.util.Log;

public class PushService {

    private PushService() {
    }

    public static void setDefaultPushCallback(Context context, Class<?> activityClass) {
        Log.d("PushService", "setDefaultPushCallback "
                + (activityClass == null ? "null" : activityClass.getName()));
    }
}
