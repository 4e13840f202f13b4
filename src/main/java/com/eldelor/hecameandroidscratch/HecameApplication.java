/*
 * Sets up app-wide services when the process starts. It builds the list, inbox and limitation
 * managers from this context, initializes the AVOSCloud SDK and registers with the WeChat API,
 * then exposes each through static getters. The getters return null until onCreate has run.
 */
package com.eldelor.hecameandroidscratch;

import android.app.Application;

import com.avos.avoscloud.AVOSCloud;
import com.eldelor.hecameandroidscratch.inbox.HecameInboxManager;
import com.eldelor.hecameandroidscratch.listviewutil.HecameListManager;
import com.eldelor.hecameandroidscratch.utilities.HecameLimitationManager;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class HecameApplication extends Application {

    private static final String WX_APP_ID = "YOUR_WX_APP_ID";

    /**
     * Static so any component can reach these objects without holding a Context; they are assigned
     * only in onCreate.
     */
    private static HecameListManager hecameListManager;
    private static HecameInboxManager hecameInboxManager;
    private static HecameLimitationManager hecameLimitationManager;
    private static IWXAPI iwxapi;

    public static HecameListManager getHecameListManager()
    {
        return hecameListManager;
    }

    public static HecameInboxManager getHecameInboxManager() { return  hecameInboxManager; }

    public static HecameLimitationManager getHecameLimitationManager() { return  hecameLimitationManager; }

    public static IWXAPI getIwxapi() {
        return iwxapi;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        hecameListManager = HecameListManager.getInstance(this);
        hecameInboxManager = HecameInboxManager.getInstance(this);
        hecameLimitationManager = HecameLimitationManager.getInstance(this);
        AVOSCloud.initialize(this,"YOUR_AVOS_APP_ID",
                "YOUR_AVOS_APP_KEY");
        registerToWx();
    }

    private void registerToWx() {
        // The true argument asks the SDK to verify the app signature; registerApp then registers
        // the same app id so later WeChat API calls can succeed.
        iwxapi = WXAPIFactory.createWXAPI(this,WX_APP_ID,true);
        iwxapi.registerApp(WX_APP_ID);

    }
}
