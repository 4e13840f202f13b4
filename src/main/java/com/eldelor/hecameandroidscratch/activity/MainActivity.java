/*
 * Runs the main screen once a stored user exists, and otherwise hands off to FirstActivity.
 * onCreate reads the stored user and gives it to three application-wide managers. It then starts
 * an access check and a list refresh, passes the header views to the list adaptor, and builds
 * three broadcast receivers that onResume registers and onPause unregisters. Pull-to-refresh and
 * the refresh broadcast both go through onRefresh, which rereads the user and starts the list and
 * friend-request requests again. A 30-second cover with a countdown can start from onCreate,
 * onResume or the update broadcast, and two preference flags keep only one countdown running at a
 * time.
 */
package com.eldelor.hecameandroidscratch.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.eldelor.hecameandroidscratch.HecameApplication;
import com.eldelor.hecameandroidscratch.R;
import com.eldelor.hecameandroidscratch.dao.MyselfData;
import com.eldelor.hecameandroidscratch.hecameapi.FriendsRest;
import com.eldelor.hecameandroidscratch.hecameapi.ListRequest;
import com.eldelor.hecameandroidscratch.hecameapi.UserRest;
import com.eldelor.hecameandroidscratch.hecameobjects.User;
import com.eldelor.hecameandroidscratch.inbox.HecameInboxManager;
import com.eldelor.hecameandroidscratch.listviewutil.HecameListManager;
import com.eldelor.hecameandroidscratch.listviewutil.HecameListView;
import com.eldelor.hecameandroidscratch.listviewutil.HecameSwipeRefreshLayout;
import com.eldelor.hecameandroidscratch.listviewutil.MainListAdaptor;
import com.eldelor.hecameandroidscratch.notification.InternalReceiver;
import com.eldelor.hecameandroidscratch.utilities.ConfigUtil;
import com.eldelor.hecameandroidscratch.utilities.HecameLimitationManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Main screen. It is also the pull-to-refresh listener. When no stored user data exists it only
 * starts FirstActivity and finishes, and none of the views, managers or receivers below are set up.
 */
public class MainActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener
{
    /**
     * Reread from storage in onCreate, onRefresh, onResume and onPause, so it follows the latest
     * stored user rather than the one seen at creation.
     */
    private User myselfData;
    /**
     * Holds this activity, used as the Context inside anonymous classes and the inner receivers.
     */
    private Activity mActivity;
    private HecameListView listView;
    /**
     * Assigned only through setRequestFriendsList. The request button iterates it, so it must be
     * set before a visible button is clicked.
     */
    private List<User> requestFriendsList;
    private MainListAdaptor mainListAdaptor;
    private HecameInboxManager hecameInboxManager;
    private HecameLimitationManager hecameLimitationManager;
    private HecameListManager hecameListManager;
    private HecameSwipeRefreshLayout refreshableView;
    /**
     * Each filter pairs with the receiver of the same kind below. All are built in onCreate only
     * on the branch where user data exists.
     */
    private IntentFilter filter;
    private IntentFilter updateListFilter;

    private IntentFilter refreshListFilter;
    private InternalReceiver receiver;
    private UpdateListReceiver updateListReceiver;
    private RefreshListReceiver refreshListReceiver;
    /**
     * The cover view, the text that shows seconds left, and the countdown driving them. caTimer
     * holds the most recently started countdown, so onDestroy can cancel it.
     */
    private View caCover;
    private TextView countDown;
    private CountDownTimer caTimer;

    /**
     * Stays null when onCreate took the no-user branch.
     */
    public MainListAdaptor getMainListAdaptor() {
        return mainListAdaptor;
    }

    /**
     * Builds two parallel lists in which index i in each belongs to the same requester, and sends
     * them as the "name" and "url" extras.
     */
    private View.OnClickListener requestButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A click only acts while the button is visible.
            if(v.getVisibility() == View.VISIBLE) {
                ArrayList<String> requestName = new ArrayList<String>();
                ArrayList<String> requestUrl = new ArrayList<String>();

                for(User requester : requestFriendsList) {
                    requestName.add(requester.getUsername());
                    requestUrl.add(requester.getProfileImgUrl());
                }
                Intent intent = new Intent(mActivity, FriendsRequestActivity.class);
                intent.putStringArrayListExtra("name", requestName);
                intent.putStringArrayListExtra("url", requestUrl);
                mActivity.startActivity(intent);
            }
        }
    };

    public void setRequestFriendsList(List<User> requestFriendsList) {
        this.requestFriendsList = requestFriendsList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;

        // A null result means no stored user, and decides between the two branches below.
        myselfData= MyselfData.getMyselfData(this);
        
        // Finished here, so this screen without its views is not resumed once a user logs in.
        if(myselfData == null ) {
            Intent intent = new Intent(mActivity, FirstActivity.class);
            mActivity.startActivity(intent);
            finish();
        } else {
            Log.v("Hecame Read My Data", myselfData.getUsername());

            // Android requires requestWindowFeature before setContentView. The title layout itself
            // is applied later through setFeatureInt, once the content view is set.
            requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
            setContentView(R.layout.activity_main);

            // after login cover on main
            caCover = findViewById(R.id.ca_cover);
            caCover.setOnClickListener(coverListener);
            countDown = (TextView) findViewById(R.id.count_down);

            // Runs only when the Ca flag is set and no countdown is running. The running flag is
            // stored before the timer starts, so the onResume that follows onCreate, and the
            // update broadcast, skip starting a second countdown.
            if(ConfigUtil.getCaPreferences(mActivity) && !ConfigUtil.getCaIngPreferences(mActivity)) {
                ConfigUtil.storeCaIngPreferences(mActivity, true);
                caCover.setVisibility(View.VISIBLE);

                // Counts 30000 ms in 1000 ms ticks. onTick shows whole seconds by integer
                // division, so 29500 ms left displays 29.
                caTimer = new CountDownTimer(30000, 1000) {

                    public void onTick(long millisUntilFinished) {
                        countDown.setText(""+ millisUntilFinished / 1000);
                    }

                    // Clears both flags, so the cover stays hidden until the Ca flag is set again.
                    public void onFinish() {
                        ConfigUtil.storeCaPreferences(mActivity, false);
                        ConfigUtil.storeCaIngPreferences(mActivity, false);
                        caCover.setVisibility(View.GONE);
                    }
                }.start();
            }

            EditText editText = (EditText) findViewById(R.id.edit_label);

            // Each manager is obtained from the application and receives the same user object.
            hecameListManager = HecameApplication.getHecameListManager();
            hecameListManager.setMyselfData(myselfData);
            hecameInboxManager = HecameApplication.getHecameInboxManager();
            hecameInboxManager.setMyselfData(myselfData);
            hecameLimitationManager = HecameApplication.getHecameLimitationManager();
            hecameLimitationManager.setMyselfData(myselfData);

            UserRest userRest = new UserRest();
            // Passes this activity, the environment string, the access-check path and the user's
            // access token, in that order.
            userRest.new HasAccessRest().execute(mActivity, getString(R.string.env), getString(R.string.has_access_api), myselfData.getAccessToken());

            refreshableView = (HecameSwipeRefreshLayout) findViewById(R.id.refreshable_view);
            refreshableView.setOnRefreshListener(this);
            refreshableView.setColorSchemeColors(getResources().getColor(R.color.white),
                                                getResources().getColor(R.color.black),
                                                getResources().getColor(R.color.yellow),
                                                getResources().getColor(R.color.blue));


            listView = (HecameListView) findViewById(R.id.my_list);
            mainListAdaptor = new MainListAdaptor(this, listView);

            mainListAdaptor.setRefreshableView(refreshableView);
            mainListAdaptor.setEditText(editText);


            // The spinner is turned on before the request starts. The layout is also handed to the
            // request task below.
            refreshableView.setRefreshing(true);
            ListRequest listRequest = new ListRequest();
            // The argument order is the adaptor, environment, friends path, user, user-info path,
            // refresh layout and list manager. onRefresh repeats the same call.
            listRequest.new RefreshList().execute(mainListAdaptor, getString(R.string.env), getString(R.string.get_friends_api),
                                                    myselfData, getString(R.string.get_user_info_api), refreshableView, hecameListManager);

            View requestButton = findViewById(R.id.request_button);
            requestButton.setOnClickListener(requestButtonListener);

            listView.setAdapter(mainListAdaptor);

            // The header views below only exist after this call inflates the custom title, so the
            // findViewById calls must come after it.
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.header);

            ImageButton header_left_btn = (ImageButton) findViewById(R.id.header_left_btn);
            ImageButton header_center_btn = (ImageButton) findViewById(R.id.header_center_btn);
            ImageButton header_right_btn = (ImageButton) findViewById(R.id.header_right_btn);

            // The adaptor receives the header buttons, then their texts, then their containers,
            // each in left, centre, right order.
            mainListAdaptor.pass_in_header_button(header_left_btn, header_center_btn, header_right_btn);

            TextView header_left_text = (TextView) findViewById(R.id.header_left_text);
            TextView header_center_text = (TextView) findViewById(R.id.header_center_text);
            TextView header_right_text = (TextView) findViewById(R.id.header_right_text);

            mainListAdaptor.pass_in_header_text(header_left_text, header_center_text, header_right_text);

            View header_left = findViewById(R.id.left);
            View head_center = findViewById(R.id.center);
            View header_right = findViewById(R.id.right);

            mainListAdaptor.pass_in_header(header_left, head_center, header_right);


            // All three receivers are made here and registered in onResume. onPause unregisters
            // them only on the branch where user data exists.
            filter = new IntentFilter("com.hecame.hecameinternal");
            receiver = new InternalReceiver(mActivity);


            updateListFilter = new IntentFilter("com.hecame.updatelistorder");
            updateListReceiver = new UpdateListReceiver();



            refreshListFilter = new IntentFilter("com.hecame.refreshListTotal");
            refreshListReceiver = new RefreshListReceiver();


        }

    }

    @Override
    public void onBackPressed() {
        // Sends the whole task to the background instead of finishing, so this activity stays
        // alive under back presses.
        moveTaskToBack(true);
    }

    @Override
    public void onRefresh() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Rereads the stored user so the requests use the current access token.
                    myselfData = MyselfData.getMyselfData(mActivity);

                    Log.v("Hecame Read My Data", myselfData.getUsername());

                    ListRequest listRequest = new ListRequest();
                    listRequest.new RefreshList().execute(mainListAdaptor, getString(R.string.env), getString(R.string.get_friends_api),
                            myselfData, getString(R.string.get_user_info_api), refreshableView, hecameListManager);

                    FriendsRest friendsRest = new FriendsRest();
                    // Checks pending friend requests with the environment, request-list path,
                    // username, access token and this activity.
                    friendsRest.new CheckFriendsRequest().execute(getString(R.string.env), getString(R.string.get_request_friend_list),
                                                                  myselfData.getUsername(), myselfData.getAccessToken(), mActivity);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics page start and resume, paired with the page end and pause calls in onPause.
        MobclickAgent.onPageStart("呵擦么主页面");
        MobclickAgent.onResume(this);

        // Same entry condition as in onCreate. After onCreate has started a countdown the running
        // flag is already set, so this does nothing.
        if(ConfigUtil.getCaPreferences(mActivity) && !ConfigUtil.getCaIngPreferences(mActivity)) {
            ConfigUtil.storeCaIngPreferences(mActivity, true);
            caCover.setVisibility(View.VISIBLE);

            caTimer = new CountDownTimer(30000, 1000) {

                public void onTick(long millisUntilFinished) {
                    countDown.setText(""+ millisUntilFinished / 1000);
                }

                public void onFinish() {
                    ConfigUtil.storeCaPreferences(mActivity, false);
                    ConfigUtil.storeCaIngPreferences(mActivity, false);
                    caCover.setVisibility(View.GONE);
                }
            }.start();
        }



        myselfData = MyselfData.getMyselfData(this);

        // Without a user, this starts FirstActivity without finishing and registers no receivers.
        if(myselfData == null ) {
            Intent intent = new Intent(mActivity, FirstActivity.class);
            mActivity.startActivity(intent);
        } else {
            //to update the list
            HecameListManager.reloadCachedList(hecameListManager, (MainActivity) mActivity);

            // Registered on every resume and unregistered on every pause of this branch, so each
            // receiver is registered at most once at a time.
            registerReceiver(receiver, filter);

            registerReceiver(updateListReceiver, updateListFilter);

            registerReceiver(refreshListReceiver, refreshListFilter);

        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("呵擦么主页面");
        MobclickAgent.onPause(this);

        // Rereads the user, and unregisters only on the branch where a user exists.
        myselfData = MyselfData.getMyselfData(this);

        if(myselfData == null ) {
            Intent intent = new Intent(mActivity, FirstActivity.class);
            mActivity.startActivity(intent);
        } else {

            unregisterReceiver(receiver);

            unregisterReceiver(updateListReceiver);


            unregisterReceiver(refreshListReceiver);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown and clears only the running flag. If the 30 s countdown did not
        // finish, the Ca flag stays set and the cover is shown again on the next create or resume.
        if (caTimer != null) {
            caTimer.cancel();
        }
        // Clears the running flag so the next launch can start a fresh countdown.
        ConfigUtil.storeCaIngPreferences(mActivity, false);
    }

    /**
     * Setting any click listener makes the cover clickable, so while it is visible it takes taps
     * instead of the views under it.
     */
    private View.OnClickListener coverListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

        }
    };

    /**
     * Handles "com.hecame.updatelistorder". It reloads the cached list and, under the same flag
     * check as onCreate, starts the cover countdown.
     */
    public class UpdateListReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            HecameListManager.reloadCachedList(hecameListManager, (MainActivity) mActivity);

            if(ConfigUtil.getCaPreferences(mActivity) && !ConfigUtil.getCaIngPreferences(mActivity)) {
                ConfigUtil.storeCaIngPreferences(mActivity, true);
                caCover.setVisibility(View.VISIBLE);

                caTimer = new CountDownTimer(30000, 1000) {

                    public void onTick(long millisUntilFinished) {
                        countDown.setText(""+ millisUntilFinished / 1000);
                    }

                    public void onFinish() {
                        ConfigUtil.storeCaPreferences(mActivity, false);
                        ConfigUtil.storeCaIngPreferences(mActivity, false);
                        caCover.setVisibility(View.GONE);
                    }
                }.start();
            }
        }
    }

    /**
     * Handles "com.hecame.refreshListTotal" with the same work as a pull-to-refresh.
     */
    public class RefreshListReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            onRefresh();
        }
    }

}
