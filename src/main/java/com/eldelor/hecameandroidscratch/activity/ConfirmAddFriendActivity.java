/*
 * Displays a found user's name and picture from the extras. On confirm it sends a friend request
 * for that name on a background task, together with the stored user's name and access token. The
 * name read in onCreate is reused by the confirm listener; not-confirm only closes the screen.
 */
package com.eldelor.hecameandroidscratch.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldelor.hecameandroidscratch.R;
import com.eldelor.hecameandroidscratch.dao.MyselfData;
import com.eldelor.hecameandroidscratch.hecameapi.FriendsRest;
import com.eldelor.hecameandroidscratch.hecameobjects.User;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

/**
 * Shows the user found by FriendsRest.addFriendsRest (extras "username" and "profile_image").
 * Confirm sends the friend request; not-confirm goes back.
 */
public class ConfirmAddFriendActivity extends Activity {

    private Activity mActivity;
    private String username;
    private String profileImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mActivity = this;
        super.onCreate(savedInstanceState);

        // FEATURE_CUSTOM_TITLE must be requested before setContentView, and setFeatureInt called
        // after it, for the shared header layout to show.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_confirm_add_friend);

        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.customizable_header);
        TextView headerCenterText = (TextView) findViewById(R.id.header_center_text);
        headerCenterText.setText("添加好友");

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            username = bundle.getString("username");
            profileImage = bundle.getString("profile_image");
        }

        TextView usernameView = (TextView) findViewById(R.id.username);
        usernameView.setText(username);

        ImageView profileView = (ImageView) findViewById(R.id.profile);
        // Skips Picasso for a missing or empty URL, leaving the layout's default image in place.
        if (profileImage != null && !profileImage.equals("")) {
            try {
                // Load errors are only logged, so a bad URL does not stop the screen from opening.
                Picasso.with(mActivity).load(profileImage).noFade().into(profileView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        View confirmButton = findViewById(R.id.button_confirm);
        confirmButton.setOnClickListener(confirmListener);

        View notConfirmButton = findViewById(R.id.button_not_confirm);
        notConfirmButton.setOnClickListener(notConfirmListener);
    }

    private View.OnClickListener confirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Read at tap time, so the currently stored user's name and token are the ones sent.
            User myselfData = MyselfData.getMyselfData(mActivity);
            FriendsRest friendsRest = new FriendsRest();
            FriendsRest.addFriendsRequest addFriendsRequest = friendsRest.new addFriendsRequest();
            // env, api, own username, access token, friend's username, activity
            addFriendsRequest.execute(getString(R.string.env), getString(R.string.request_add_friend),
                    myselfData.getUsername(), myselfData.getAccessToken(), username, mActivity);
        }
    };

    private View.OnClickListener notConfirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Returns to whichever screen started this one.
            finish();
        }
    };

    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("确认添加好友页面"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("确认添加好友页面");
        MobclickAgent.onPause(this);
    }
}
