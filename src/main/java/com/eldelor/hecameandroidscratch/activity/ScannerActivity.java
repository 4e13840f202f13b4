package com.eldelor.hecameandroidscratch.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.google.zxing.Result;
import com.eldelor.hecameandroidscratch.R;
import com.eldelor.hecameandroidscratch.dao.MyselfData;
import com.eldelor.hecameandroidscratch.hecameapi.FriendsRest;
import com.eldelor.hecameandroidscratch.hecameobjects.User;
import com.umeng.analytics.MobclickAgent;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class ScannerActivity extends Activity implements ZXingScannerView.ResultHandler{

    private ZXingScannerView mScannerView;
    private User myselfData;

    public void onCreate(Bundle state) {
        super.onCreate(state);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mScannerView = new ZXingScannerView(this);   // Programmatically initialize the scanner view
        setContentView(mScannerView);                // Set the scanner view as the content view
    }

    public void onResume() {
        super.onResume();
        //统计部分
        MobclickAgent.onPageStart("扫一扫页面"); //统计页面
        MobclickAgent.onResume(this);          //统计时长

        mScannerView.setResultHandler(this); // Register ourselves as a handler for scan results.
        mScannerView.startCamera();          // Start camera on resume
    }

    public void onPause() {
        super.onPause();
        //统计部分
        MobclickAgent.onPageEnd("扫一扫页面");
        MobclickAgent.onPause(this);

        mScannerView.stopCamera();           // Stop camera on pause
    }

    @Override
    public void handleResult(Result rawResult) {
        Log.v("Hecame Scanner", rawResult.getText()); // Prints scan results
        Log.v("Hecame Scanner", rawResult.getBarcodeFormat().toString()); // Prints the scan format

        //读取本机信息
        myselfData = MyselfData.getMyselfData(this);
        Log.v("Hecame Read My Data", myselfData.getUsername());

        FriendsRest friendsRest = new FriendsRest();
        FriendsRest.addFriendsRest addFriend = friendsRest.new addFriendsRest();
        addFriend.execute(this, getString(R.string.env), getString(R.string.add_friends_api),myselfData, rawResult.getText());

    }

}
