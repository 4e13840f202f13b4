/*
 * Collects a title, a description and a picture for a new public entry and submits them. Taking
 * the picture leaves this screen and re-enters it: tapping the picture opens the camera with the
 * typed text, and the filter screen later starts this activity with the image name and that text,
 * which onCreate restores. Confirm refuses to run until a picture name is present. It then
 * disables itself and passes all four values to a create task.
 */
package com.eldelor.hecameandroidscratch.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldelor.hecameandroidscratch.R;
import com.eldelor.hecameandroidscratch.hecameapi.PublicUserRest;
import com.eldelor.hecameandroidscratch.utilities.HecameCharacterLimit;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * Creates a public entry (公共词条): a title of at most 9, a description and a picture. The picture
 * is taken by CameraActivity ("publicImg") and filtered by PublicFilterActivity, which starts this
 * screen again with "image" (the saved file's name in Pictures/呵擦么图片), "title" and
 * "description". Confirm uploads the picture and creates the entry.
 */
public class CreatePublicUserActivity extends Activity {

    /**
     * Passed to HecameCharacterLimit together with the title field and the limit view.
     */
    private static final int TITLE_LIMIT = 9;

    private Activity mActivity;
    private EditText titleText;
    private EditText descriptionText;
    private TextView limit;
    private ImageView publicPicture;
    private View confirmButton;

    // the saved picture's file name, null until one is taken
    private String jpegName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mActivity = this;
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_create_public_user);

        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.customizable_header);
        TextView headerCenterText = (TextView) findViewById(R.id.header_center_text);
        headerCenterText.setText("创建词条");

        titleText = (EditText) findViewById(R.id.public_title);
        descriptionText = (EditText) findViewById(R.id.public_description);
        limit = (TextView) findViewById(R.id.limit);
        publicPicture = (ImageView) findViewById(R.id.public_picture);

        // Back from PublicFilterActivity: the picture and what was typed before.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Null when the screen opens without a picture, for example the first time it is
            // shown.
            jpegName = bundle.getString("image");
            String title = bundle.getString("title");
            String description = bundle.getString("description");
            // The null checks leave the layout's fields untouched when the extras carry no text.
            if (title != null) {
                titleText.setText(title);
            }
            if (description != null) {
                descriptionText.setText(description);
            }
        }

        // Wired after the restored text is set, so the watcher reacts only to later edits.
        HecameCharacterLimit hecameCharacterLimit = new HecameCharacterLimit(TITLE_LIMIT, titleText, limit);
        titleText.addTextChangedListener(hecameCharacterLimit.getTextWatcher());
        // Places the cursor after any restored title.
        titleText.setSelection(titleText.length());

        if (jpegName != null) {
            // The same folder CameraActivity saves into; an image named a1.jpg resolves to
            // Pictures/呵擦么图片/a1.jpg.
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "呵擦么图片/" + jpegName);
            publicPicture.setImageURI(Uri.fromFile(file));
        }
        // Tapping the picture again retakes it, and the typed text travels along in the extras.
        publicPicture.setOnClickListener(pictureListener);

        confirmButton = findViewById(R.id.button_confirm);
        confirmButton.setOnClickListener(confirmListener);
    }

    private View.OnClickListener pictureListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mActivity, CameraActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("type", CameraActivity.TYPE_PUBLIC_IMG);
            // This flow always uses camera id 0.
            bundle.putInt("cameraId", 0);
            bundle.putString("title", titleText.getText().toString());
            bundle.putString("description", descriptionText.getText().toString());
            intent.putExtras(bundle);
            mActivity.startActivity(intent);
        }
    };

    private View.OnClickListener confirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without a saved picture there is nothing to upload, so the form is not sent.
            if (jpegName == null) {
                Toast.makeText(mActivity.getApplicationContext(), "请先拍摄词条图片", Toast.LENGTH_LONG).show();
                return;
            }

            // The create task enables the button again when it fails.
            v.setEnabled(false);
            v.setClickable(false);

            // Title and description are sent as typed, empty strings included.
            String title = titleText.getText().toString();
            String description = descriptionText.getText().toString();

            PublicUserRest publicUserRest = new PublicUserRest();
            // Arguments are passed by position: activity, file name, title, description.
            publicUserRest.new CreatePublicUser().execute(mActivity, jpegName, title, description);
        }
    };

    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("创建词条页面"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("创建词条页面");
        MobclickAgent.onPause(this);
    }
}
