/*
 * Entry screen that scales its background picture to the view's height and hands it to
 * BackgroundAnimationUtil, starting only after the first layout pass. The animation object is kept
 * so onDestroy can cancel it. The login and register buttons each start their screen without
 * finishing this one.
 */
package com.eldelor.hecameandroidscratch.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.eldelor.hecameandroidscratch.R;
import com.eldelor.hecameandroidscratch.utilities.BackgroundAnimationUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * First screen for a device with no stored user. The background pans slowly from side to side;
 * the two buttons open the login and the register screens.
 */
public class FirstActivity extends Activity {

    private Activity mActivity;
    // 页面背景
    private ImageView backgroundImage;
    /**
     * Null until the posted runnable has run; onDestroy checks for that.
     */
    private BackgroundAnimationUtil backgroundAnimationUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mActivity = this;
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_first);

        backgroundImage = (ImageView) findViewById(R.id.first_background);
        // BackgroundAnimationUtil reads the drawable's size, so the view must hold one.
        if (backgroundImage.getDrawable() == null) {
            // Fallback picture used when the layout supplies none.
            backgroundImage.setImageResource(R.drawable.pic4blured);
        }
        // With the MATRIX scale type, the view draws the picture through the image matrix set
        // later instead of fitting it to the view.
        backgroundImage.setScaleType(ImageView.ScaleType.MATRIX);

        // The view's height is known only after layout.
        backgroundImage.post(new Runnable() {
            @Override
            public void run() {
                startBackgroundAnimation();
            }
        });

        View loginButton = findViewById(R.id.first_login);
        loginButton.setOnClickListener(loginListener);

        View registerButton = findViewById(R.id.first_register);
        registerButton.setOnClickListener(registerListener);
    }

    /**
     * Scales the picture to the view's height and lets BackgroundAnimationUtil pan it.
     */
    private void startBackgroundAnimation() {
        if (backgroundImage.getDrawable() == null) {
            return;
        }
        int drawableHeight = backgroundImage.getDrawable().getIntrinsicHeight();
        float scaleFactor = 1.0f;
        if (drawableHeight > 0 && backgroundImage.getHeight() > 0) {
            // Fits the height exactly: a picture 1280 pixels high in a view 640 pixels high gives
            // 0.5, and the width is scaled by the same factor to keep the aspect ratio. If either
            // height is 0 or less, the factor stays 1.
            scaleFactor = (float) backgroundImage.getHeight() / (float) drawableHeight;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scaleFactor, scaleFactor);
        backgroundImage.setImageMatrix(matrix);

        // The util receives this same matrix and factor, so its movement starts from the scaled
        // state.
        backgroundAnimationUtil = new BackgroundAnimationUtil(backgroundImage, matrix, scaleFactor);
        backgroundAnimationUtil.animate();
    }

    private View.OnClickListener loginListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mActivity, LoginActivity.class);
            mActivity.startActivity(intent);
        }
    };

    private View.OnClickListener registerListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mActivity, RegisterActivity.class);
            mActivity.startActivity(intent);
        }
    };

    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("首页面"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("首页面");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (backgroundAnimationUtil != null) {
            // Stops the animation so it does not keep running against a destroyed view.
            backgroundAnimationUtil.cancel();
        }
    }
}
