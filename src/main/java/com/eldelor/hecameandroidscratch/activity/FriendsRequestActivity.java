/*
 * Builds User objects from two parallel string lists in the intent and shows them through
 * FriendsRequestAdaptor. All items are added before the adapter is attached. The getter exposes
 * that same adaptor instance.
 */
package com.eldelor.hecameandroidscratch.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.eldelor.hecameandroidscratch.R;
import com.eldelor.hecameandroidscratch.hecameobjects.User;
import com.eldelor.hecameandroidscratch.listviewutil.FriendsRequestAdaptor;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Lists the pending friend requests that MainActivity passes in the parallel extras "name" and
 * "url" (index i of both is the same requester). Accept and reject are handled by the adaptor.
 */
public class FriendsRequestActivity extends Activity {

    private Activity mActivity;
    private ListView listView;
    private FriendsRequestAdaptor friendsRequestAdaptor;

    /**
     * Returns the adaptor built in onCreate; it is null before onCreate runs.
     */
    public FriendsRequestAdaptor getFriendsRequestAdaptor() {
        return friendsRequestAdaptor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mActivity = this;
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_request_friends_list);

        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.customizable_header);
        TextView headerCenterText = (TextView) findViewById(R.id.header_center_text);
        headerCenterText.setText("好友请求");

        listView = (ListView) findViewById(R.id.request_list);
        // The adaptor is given the activity and the list view, and is attached to that view below.
        friendsRequestAdaptor = new FriendsRequestAdaptor(mActivity, listView);

        ArrayList<String> requestName = getIntent().getStringArrayListExtra("name");
        ArrayList<String> requestUrl = getIntent().getStringArrayListExtra("url");

        // Without a "name" list the screen shows an empty list; a "url" list on its own is
        // ignored.
        if (requestName != null) {
            for (int i = 0; i < requestName.size(); i++) {
                User user = new User();
                user.setUsername(requestName.get(i));
                // A shorter or missing url list leaves the later users without a picture URL: with
                // 3 names and 2 urls, the third user gets none.
                if (requestUrl != null && i < requestUrl.size()) {
                    user.setProfileImgUrl(requestUrl.get(i));
                }
                friendsRequestAdaptor.addItem(user);
            }
        }

        // Set after every item has been added, so the first draw already shows them all.
        listView.setAdapter(friendsRequestAdaptor);
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("好友请求页面"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("好友请求页面");
        MobclickAgent.onPause(this);
    }
}
