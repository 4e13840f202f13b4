/*
 * Reads the typed name and password and hashes the password. It then disables the button, shows
 * the progress bar and starts a background login task with the activity, the name and the digest.
 * Nothing on this screen re-enables the button.
 */
package com.eldelor.hecameandroidscratch.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.eldelor.hecameandroidscratch.R;
import com.eldelor.hecameandroidscratch.hecameapi.UserRest;
import com.eldelor.hecameandroidscratch.utilities.Hash;
import com.umeng.analytics.MobclickAgent;

/**
 * Login screen. The password is sent as its md5 digest, as RegisterActivity does. The login task
 * stores the user and opens MainActivity, or shows a toast and gives the button back.
 */
public class LoginActivity extends Activity {

    private Activity mActivity;

    //登录按钮
    private View loginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mActivity = this;
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);

        loginButton = findViewById(R.id.login_login);
        loginButton.setOnClickListener(loginListener);
    }

    private View.OnClickListener loginListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            //获取用户名，密码
            String username = ((EditText) mActivity.findViewById(R.id.login_username)).getText().toString();

            String pass = ((EditText) mActivity.findViewById(R.id.login_password)).getText().toString();
            // An empty password is still hashed and sent.
            String md5Password = Hash.getHash(pass, "MD5");

            // Blocks repeated taps while the request is in flight.
            loginButton.setEnabled(false);
            loginButton.setClickable(false);

            View progressBar = findViewById(R.id.progress_bar);
            // Looked up from the layout on each tap and left visible by this screen.
            progressBar.setVisibility(View.VISIBLE);

            UserRest userRest = new UserRest();
            UserRest.LoginRest loginRest = userRest.new LoginRest();
            // Arguments are passed by position: activity, username, password digest; the username
            // is sent exactly as typed.
            loginRest.execute(mActivity, username, md5Password);
        }
    };

    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("登录页面"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("登录页面");
        MobclickAgent.onPause(this);
    }
}
