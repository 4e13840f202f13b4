/*
 * Three header texts act as tabs: each tap builds a fresh FragmentTab with an id and replaces the
 * container's content with it. The activity keeps no tab state, so tapping the tab already shown
 * replaces it with a new instance.
 */
package com.eldelor.hecameandroidscratch.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.eldelor.hecameandroidscratch.R;
import com.eldelor.hecameandroidscratch.views.FragmentTab;
import com.umeng.analytics.MobclickAgent;

/**
 * Public entries (公共词条). The three header texts switch the FragmentTab in fragment_container:
 * 1 hot entries, 2 friends' entries, 3 own entries. Tab 1 shows first.
 */
public class PublicUserActivity extends Activity {

    private Activity mActivity;
    private TextView headerLeftText;
    private TextView headerCenterText;
    private TextView headerRightText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mActivity = this;
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_public_user);

        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.customizable_header);

        headerLeftText = (TextView) findViewById(R.id.header_left_text);
        headerCenterText = (TextView) findViewById(R.id.header_center_text);
        headerRightText = (TextView) findViewById(R.id.header_right_text);

        headerLeftText.setText("热门词条");
        headerCenterText.setText("朋友的词条");
        headerRightText.setText("我的词条");

        headerLeftText.setOnClickListener(hotListener);
        headerCenterText.setOnClickListener(friendsListener);
        headerRightText.setOnClickListener(mineListener);

        // The first tab goes through the same replace path as a tap.
        showTab(1);
    }

    /**
     * Replaces whatever tab is shown with a new FragmentTab for the given id.
     */
    private void showTab(int fragmentId) {
        FragmentTab fragmentTab = new FragmentTab();
        // Set before the commit, so the fragment has its id by the time it creates its view.
        fragmentTab.setFragmentId(fragmentId);

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace removes any fragment in the container before adding this one; with an empty
        // container it simply adds.
        transaction.replace(R.id.fragment_container, fragmentTab);
        // Not added to the back stack, so Back leaves the activity instead of stepping through
        // earlier tabs.
        transaction.commit();
    }

    private View.OnClickListener hotListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showTab(1);
        }
    };

    private View.OnClickListener friendsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showTab(2);
        }
    };

    private View.OnClickListener mineListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showTab(3);
        }
    };

    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("公共词条页面"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("公共词条页面");
        MobclickAgent.onPause(this);
    }
}
