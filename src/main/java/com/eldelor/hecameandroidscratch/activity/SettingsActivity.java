/*
 * Shows a settings screen with a custom header and a list of eight fixed entries drawn from
 * COMMONSETTINGS. Each name becomes a Settings object, the objects are added to a
 * SettingsListAdaptor in array order, and the adaptor is attached to the ListView last.
 */
package com.eldelor.hecameandroidscratch.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.eldelor.hecameandroidscratch.R;
import com.eldelor.hecameandroidscratch.hecameobjects.Settings;
import com.eldelor.hecameandroidscratch.listviewutil.SettingsListAdaptor;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SettingsActivity extends Activity {

    private Activity mActivity;
    private ListView listView;
    /**
     * The order in this array is the order in which the rows appear in the list.
     */
    private static final String[] COMMONSETTINGS = {"邀请", "我的二维码", "找朋友", "更改头像", "什么是呵擦么", "收到呵", "联系我们", "退出账号"};
    private ArrayList<Settings> commonSettings;
    private SettingsListAdaptor settingsListAdaptor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mActivity = this;
        super.onCreate(savedInstanceState);

        // FEATURE_CUSTOM_TITLE must be requested before setContentView; setFeatureInt afterwards
        // supplies the header layout whose text is set just below.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_settings);

        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.customizable_header);
        TextView headerCenterText = (TextView) findViewById(R.id.header_center_text);
        headerCenterText.setText("设置");

        listView = (ListView) findViewById(R.id.my_list);
        settingsListAdaptor = new SettingsListAdaptor(this, listView);

        //首先添加固定的设置项
        commonSettings = new ArrayList<Settings>();
        for (String name: COMMONSETTINGS) {
            Settings setting= new Settings();
            setting.setName(name);
            commonSettings.add(setting);
        }
        for (Settings setting: commonSettings) {
            //添加到listView上
            settingsListAdaptor.addItem(setting);
        }

        // The adaptor receives a reference to itself before it is attached to the list.
        settingsListAdaptor.pass_in_myself(settingsListAdaptor);

        listView.setAdapter(settingsListAdaptor);

    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("设置页面"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("设置页面");
        MobclickAgent.onPause(this);
    }
}
