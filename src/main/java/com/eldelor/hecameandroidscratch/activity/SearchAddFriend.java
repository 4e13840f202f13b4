/*
 * Lets the user type a username and send a friend request for it through FriendsRest's
 * addFriendsRest task, the same task ScannerActivity uses with a scanned code's text. The request
 * carries the environment and API path from string resources plus the stored own user read by
 * MyselfData.
 */
package com.eldelor.hecameandroidscratch.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.eldelor.hecameandroidscratch.R;
import com.eldelor.hecameandroidscratch.dao.MyselfData;
import com.eldelor.hecameandroidscratch.hecameapi.FriendsRest;
import com.eldelor.hecameandroidscratch.hecameobjects.User;
import com.umeng.analytics.MobclickAgent;

public class SearchAddFriend extends Activity {

    private Activity mActivity;
    private TextView textView;
    private Button button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mActivity = this;
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_add_friend_input);

        textView = (TextView) findViewById(R.id.search_username);

        button = (Button) findViewById(R.id.search_button);
        button.setOnClickListener(searchFriendButtonListener);
    }

    private View.OnClickListener searchFriendButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The button is disabled before the request so one tap sends one request, and it stays
            // disabled afterwards; the typed username goes out as entered, with no check for being
            // empty.
            v.setEnabled(false);
            v.setClickable(false);

            // send a friend request for the entered username
            String username = textView.getText().toString();
            User myselfData = MyselfData.getMyselfData(mActivity);
            FriendsRest friendsRest = new FriendsRest();
            FriendsRest.addFriendsRest addFriend = friendsRest.new addFriendsRest();
            addFriend.execute(mActivity, getString(R.string.env), getString(R.string.add_friends_api), myselfData, username);

        }
    };

    /**
     * Analytics page start and resume pair with the end and pause in onPause under the same page
     * name.
     */
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("搜索好友页面"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("搜索好友页面");
        MobclickAgent.onPause(this);
    }
}
