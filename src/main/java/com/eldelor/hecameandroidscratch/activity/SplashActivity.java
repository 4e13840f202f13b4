/*
 * Starts analytics and push, then sends the user on from the splash screen. It compares the push
 * installation id from AVInstallation with the registration id kept by NotificationUtil, and when
 * they match it goes straight to MainActivity. When they differ it saves the installation to the
 * server and stores the new id locally. It then sends a logged-out user to FirstActivity, or for a
 * logged-in user sends the new id and app version through UserRest's UpdateUserReqId task before
 * opening MainActivity.
 */
package com.eldelor.hecameandroidscratch.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.PushService;
import com.avos.avoscloud.SaveCallback;
import com.eldelor.hecameandroidscratch.R;
import com.eldelor.hecameandroidscratch.dao.MyselfData;
import com.eldelor.hecameandroidscratch.hecameapi.UserRest;
import com.eldelor.hecameandroidscratch.hecameobjects.User;
import com.eldelor.hecameandroidscratch.notification.NotificationUtil;
import com.umeng.analytics.MobclickAgent;

public class SplashActivity extends Activity {

    private Activity mActivity;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //友盟统计
        mActivity = this;
        MobclickAgent.setDebugMode(false);
        MobclickAgent.updateOnlineConfig(this);

        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws when the feature
        // is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = getApplicationContext();
        setContentView(R.layout.activity_splash);

        // Push notifications opened without their own target activity lead to MainActivity.
        PushService.setDefaultPushCallback(this, MainActivity.class);
        String installId = AVInstallation.getCurrentInstallation().getInstallationId();

        //save Installation ID if it changed
        NotificationUtil notificationUtil = new NotificationUtil(mActivity);

        String registrationId = notificationUtil.getRegistrationId(mActivity);

        Log.v("Installation:", installId);

        // Only a changed id leads to the server save and the login check; an unchanged id skips
        // both and opens MainActivity without looking at the login state.
        if(!registrationId.equals(installId)) {

            //save current Installation in server
            AVInstallation.getCurrentInstallation().saveInBackground(new SaveCallback() {
                @Override
                public void done(AVException e) {
                    AVInstallation.getCurrentInstallation().saveInBackground();
                }
            });
            // store in local db
            notificationUtil.storeRegistrationId(mActivity, installId);
            //check if logged in
            User myself = MyselfData.getMyselfData(mActivity);

            // A null result from MyselfData is treated as not logged in.
            if(myself == null) {
                //if not login, then go for the FirstActivity
                Intent intent = new Intent(mActivity, FirstActivity.class);
                mActivity.startActivity(intent);
            } else {
                //update
                String reqURL = mActivity.getString(R.string.update_user_reqId);
                // The request needs the stored user's username and access token along with the new
                // installation id; the app version is sent as a decimal string, so version code 3
                // becomes "3".
                String appVersion = Integer.toString(NotificationUtil.getAppVersion(mActivity));
                String env = mActivity.getString(R.string.env);
                UserRest.UpdateUserReqId updateUserReqId = new UserRest().new UpdateUserReqId();
                updateUserReqId.execute(env, reqURL, myself.getUsername(), myself.getAccessToken(), installId, appVersion, mActivity);
                //if login, then go for the mainActivity
                Intent intent = new Intent(mActivity, MainActivity.class);
                mActivity.startActivity(intent);
            }
        } else {
            //direct to the main activity
            Intent intent = new Intent(mActivity, MainActivity.class);
            mActivity.startActivity(intent);

        }
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Splash 页面"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Splash 页面");
        MobclickAgent.onPause(this);

    }

}
