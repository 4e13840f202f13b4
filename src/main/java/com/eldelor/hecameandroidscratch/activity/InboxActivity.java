/*
 * Points the shared inbox manager at the stored user, then shows the inbox through InboxAdaptor in
 * a list with sticky section headers. No list data comes from the intent; the adaptor receives
 * only the activity.
 */
package com.eldelor.hecameandroidscratch.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.eldelor.hecameandroidscratch.HecameApplication;
import com.eldelor.hecameandroidscratch.R;
import com.eldelor.hecameandroidscratch.dao.MyselfData;
import com.eldelor.hecameandroidscratch.hecameobjects.User;
import com.eldelor.hecameandroidscratch.inbox.HecameInboxManager;
import com.eldelor.hecameandroidscratch.listviewutil.InboxAdaptor;
import com.umeng.analytics.MobclickAgent;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Shows the received 呵/擦/么 kept by HecameInboxManager, newest first, each under its own header.
 */
public class InboxActivity extends Activity {

    private Activity mActivity;
    private StickyListHeadersListView listView;
    private InboxAdaptor inboxAdaptor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mActivity = this;
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_inbox);

        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.customizable_header);
        TextView headerCenterText = (TextView) findViewById(R.id.header_center_text);
        headerCenterText.setText("消息盒子");

        // The inbox is stored under the user's name, so the manager must know the current user.
        HecameInboxManager hecameInboxManager = HecameApplication.getHecameInboxManager();
        User myselfData = MyselfData.getMyselfData(mActivity);
        // If either value is null, the manager is not given a user here.
        if (hecameInboxManager != null && myselfData != null) {
            hecameInboxManager.setMyselfData(myselfData);
        }

        listView = (StickyListHeadersListView) findViewById(R.id.inbox_list);
        // Created after the manager has been given the user.
        inboxAdaptor = new InboxAdaptor(mActivity);
        listView.setAdapter(inboxAdaptor);
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("消息盒子页面"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("消息盒子页面");
        MobclickAgent.onPause(this);
    }
}
