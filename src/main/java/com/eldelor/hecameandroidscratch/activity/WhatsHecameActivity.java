/*
 * Builds a fixed information screen in onCreate: a custom header, a title, the launcher icon and
 * the homepage text from R.string.homepage, with no user data read. onResume and onPause report
 * matching page start and end events and session time to MobclickAgent.
 */
package com.eldelor.hecameandroidscratch.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldelor.hecameandroidscratch.R;
import com.umeng.analytics.MobclickAgent;

/**
 * What is 呵擦么: a title, the app's picture and the homepage address.
 */
public class WhatsHecameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requesting the custom title has to precede setContentView; setFeatureInt then loads the
        // header that holds header_center_text.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_whats_hecame);

        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.customizable_header);
        TextView headerCenterText = (TextView) findViewById(R.id.header_center_text);
        headerCenterText.setText("什么是呵擦么");

        TextView title = (TextView) findViewById(R.id.title);
        title.setText("呵擦么");

        ImageView imageView = (ImageView) findViewById(R.id.imageView);
        imageView.setImageResource(R.drawable.ic_launcher);

        TextView web = (TextView) findViewById(R.id.web);
        web.setText(getString(R.string.homepage));
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("什么是呵擦么页面"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    public void onPause() {
        super.onPause();
        // Must match the name given to onPageStart.
        MobclickAgent.onPageEnd("什么是呵擦么页面");
        MobclickAgent.onPause(this);
    }
}
