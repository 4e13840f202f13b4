/*
 * Collects a username, password, confirmation and phone number and hands them to UserRest's
 * RegisteUser task, which runs with this activity as its context. Both password fields are hashed
 * with Hash.getHash using MD5 and the hashes are compared, so only the hashed form is sent on. A
 * mismatch shows a toast and leaves the form as it was. A match locks the button and shows a
 * progress bar before the task starts.
 */
package com.eldelor.hecameandroidscratch.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.eldelor.hecameandroidscratch.R;
import com.eldelor.hecameandroidscratch.hecameapi.UserRest;
import com.eldelor.hecameandroidscratch.utilities.Hash;
import com.umeng.analytics.MobclickAgent;

public class RegisterActivity extends Activity {

    private Activity mActivity;
    // 页面背景
    private ImageView backgroundImage;

    //注册按钮
    private Button registerButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mActivity = this;
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_register);
        //页面渲染， 初始化
        backgroundImage = (ImageView) findViewById(R.id.first_background);
        backgroundImage.setImageResource(R.drawable.pic4blured);

        registerButton = (Button) findViewById(R.id.register_button);
        registerButton.setOnClickListener(registerListener);

    }

    private View.OnClickListener registerListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            //获取用户名，密码，手机号

            String username = ((EditText)mActivity.findViewById(R.id.register_username)).getText().toString();

            String plainPassword = ((EditText)mActivity.findViewById(R.id.register_password)).getText().toString();
            // Equal plain texts give equal hashes, so comparing the hashes decides the same as
            // comparing the entries; no field is checked for being empty, and two empty passwords
            // still count as matching.
            String password = Hash.getHash(plainPassword, "MD5");

            String plainPasswordConfirmation = ((EditText)mActivity.findViewById(R.id.register_password_confirm)).getText().toString();
            String passwordConfirmation = Hash.getHash(plainPasswordConfirmation, "MD5");

            if(password.equals(passwordConfirmation)) {
                String phoneNumber = ((EditText)mActivity.findViewById(R.id.register_phone)).getText().toString();

                // The button is disabled and the progress bar shown before the request so a second
                // tap cannot send another registration; nothing in this class restores them.
                registerButton.setEnabled(false);
                registerButton.setClickable(false);

                View progressBar = findViewById(R.id.progress_bar);
                progressBar.setVisibility(View.VISIBLE);

                UserRest userRest = new UserRest();

                // RegisteUser is an inner class of UserRest, so a UserRest instance is needed to
                // create it.
                UserRest.RegisteUser userRegistration = userRest.new RegisteUser();
                userRegistration.execute(mActivity, username, password, phoneNumber);
            }
            else {
                Toast toast = Toast.makeText(mActivity.getApplicationContext(), "两次密码输入不一致", Toast.LENGTH_LONG);
                toast.show();
            }

        }
    };

    /**
     * The page name here must match the one ended in onPause for the analytics page to be paired.
     */
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("注册页面"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("注册页面");
        MobclickAgent.onPause(this);
    }
}
