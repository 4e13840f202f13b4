/*
 * Drives a single-shot capture: onResume enables the shutter and opens the camera, and the surface
 * callbacks record when the preview surface exists. The preview starts only once both a camera and
 * a ready surface are present, in whichever order they arrive. A shutter tap disables the button
 * and requests a JPEG. The picture callback names and saves the bytes, then either passes the file
 * on according to the type extra or, on failure or an unknown type, re-enables the shutter and
 * restarts the preview. onPause releases the camera, and switching cameras releases before
 * reopening because openCamera does nothing while a camera is held.
 */
package com.eldelor.hecameandroidscratch.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.eldelor.hecameandroidscratch.R;
import com.eldelor.hecameandroidscratch.dao.MyselfData;
import com.eldelor.hecameandroidscratch.hecameapi.UserRest;
import com.eldelor.hecameandroidscratch.hecameobjects.User;
import com.eldelor.hecameandroidscratch.utilities.Hash;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes one picture with the camera named by the "cameraId" extra (0 back, 1 front) and saves it
 * as Pictures/呵擦么图片/<md5(username + time)>.jpg. What happens next depends on the "type" extra:
 * "profileImg" opens ProfileFilterActivity, "storyImg" uploads the picture as the story picture
 * (MainActivity then reopens with the "draft" extra), "publicImg" (a public entry's picture, from
 * CreatePublicUserActivity with "title" and "description") opens PublicFilterActivity.
 */
public class CameraActivity extends Activity implements SurfaceHolder.Callback {

    /**
     * Values of the "type" extra that jpegCallback compares against; CreatePublicUserActivity
     * sends TYPE_PUBLIC_IMG.
     */
    public static final String TYPE_PROFILE_IMG = "profileImg";
    public static final String TYPE_STORY_IMG = "storyImg";
    public static final String TYPE_PUBLIC_IMG = "publicImg";

    /**
     * Subfolder of the public Pictures directory used by savePicture; CreatePublicUserActivity
     * builds the same path from the literal folder name, so the two must change together.
     */
    private static final String FOLDER_NAME = "呵擦么图片";

    private Activity mActivity;
    /**
     * Read once in onCreate and null-checked where the file name is built; a null user gives a
     * hash of the capture time alone.
     */
    private User mySelfData;

    private Camera camera;
    /**
     * Camera index passed to Camera.open; the switch button flips it between 0 and 1.
     */
    private int cameraId = 0;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    /**
     * True between surfaceCreated and surfaceDestroyed; startPreview does nothing while it is
     * false.
     */
    private boolean surfaceReady = false;
    private View shutterButton;

    private String type;
    private String draft;
    private String title;
    private String description;
    /**
     * Name of the last saved picture: the MD5 hash from Hash.getHash of the username followed by
     * the capture millis, plus ".jpg".
     */
    private String jpegName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mActivity = this;
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_camera);

        mySelfData = MyselfData.getMyselfData(mActivity);

        // With no extras, type stays null, so a taken picture is saved and the preview simply
        // restarts through the final else branch in jpegCallback.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getString("type");
            cameraId = bundle.getInt("cameraId", 0);
            draft = bundle.getString("draft");
            title = bundle.getString("title");
            description = bundle.getString("description");
        }

        surfaceView = (SurfaceView) findViewById(R.id.camera_surfaceview);
        surfaceHolder = surfaceView.getHolder();
        // The callbacks registered here set surfaceReady; the camera itself is opened in onResume,
        // which runs after onCreate.
        surfaceHolder.addCallback(this);

        View switchCamera = findViewById(R.id.switch_camera);
        switchCamera.setOnClickListener(switchCameraListener);

        shutterButton = findViewById(R.id.btn_shutter);
        shutterButton.setOnClickListener(shutterListener);
    }

    private View.OnClickListener switchCameraListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Release must come first, because openCamera returns early while camera is non-null.
            releaseCamera();
            // From 0 this gives 1, from 1 it gives 0, and any other value also becomes 0.
            cameraId = (cameraId == 0) ? 1 : 0;
            openCamera();
        }
    };

    private View.OnClickListener shutterListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Null when Camera.open threw or returned null in openCamera.
            if (camera == null) {
                Toast.makeText(mActivity.getApplicationContext(), "无法打开相机", Toast.LENGTH_LONG).show();
                return;
            }
            // One picture per tap; the button comes back when the shot fails or this screen
            // resumes.
            v.setEnabled(false);
            v.setClickable(false);
            try {
                // Only the JPEG callback is passed; the shutter and raw callbacks are null. The
                // camera stops its preview after taking a picture, which is why the callback's
                // retry paths call startPreview.
                camera.takePicture(null, null, jpegCallback);
            } catch (RuntimeException e) {
                e.printStackTrace();
                enableShutter();
                Toast.makeText(mActivity.getApplicationContext(), "拍照失败", Toast.LENGTH_LONG).show();
            }
        }
    };

    private Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // A missing or empty JPEG re-enables the shutter and restarts the preview that
            // takePicture stopped.
            if (data == null || data.length == 0) {
                Toast.makeText(mActivity.getApplicationContext(), "拍照失败", Toast.LENGTH_LONG).show();
                enableShutter();
                startPreview();
                return;
            }

            String username = mySelfData != null ? mySelfData.getUsername() : "";
            long dateTake = System.currentTimeMillis();
            // For example, with username u1 and capture time t, the hashed string is u1 followed
            // by the decimal digits of t; with a null user the prefix is empty.
            jpegName = username + dateTake;
            jpegName = Hash.getHash(jpegName, "MD5");
            jpegName = jpegName + ".jpg";

            // Null if the folder could not be created or the write failed.
            File file = savePicture(data, jpegName);
            if (file == null) {
                Toast.makeText(mActivity.getApplicationContext(), "保存图片失败", Toast.LENGTH_LONG).show();
                enableShutter();
                startPreview();
                return;
            }

            if (TYPE_PROFILE_IMG.equals(type)) {
                Intent intent = new Intent(mActivity, ProfileFilterActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("image", Uri.fromFile(file).toString());
                intent.putExtras(bundle);
                mActivity.startActivity(intent);
            } else if (TYPE_STORY_IMG.equals(type)) {
                UserRest userRest = new UserRest();
                // The task takes its arguments by position, so their order must match
                // UploadStoryImgToUpYun. It receives only the file name, not the full path.
                userRest.new UploadStoryImgToUpYun().execute(jpegName, "hecame-story-img", "YOUR_UPYUN_FORM_API_SECRET",
                        getString(R.string.env), getString(R.string.update_user_story_img_url_api), mActivity, mySelfData, draft);
            } else if (TYPE_PUBLIC_IMG.equals(type)) {
                Intent intent = new Intent(mActivity, PublicFilterActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("image", Uri.fromFile(file).toString());
                // The typed title and description travel on so CreatePublicUserActivity can
                // restore them.
                bundle.putString("title", title);
                bundle.putString("description", description);
                intent.putExtras(bundle);
                mActivity.startActivity(intent);
            } else {
                // For an unknown or missing type, the file stays on disk and the camera is made
                // ready for another shot.
                Log.v("Hecame Camera", "picture saved, no type: " + jpegName);
                enableShutter();
                startPreview();
            }
        }
    };

    /**
     * Writes the JPEG bytes to Pictures/呵擦么图片/jpegName, creating the folder. Null on failure.
     */
    private File savePicture(byte[] data, String jpegName) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), FOLDER_NAME);
        // exists is checked first so an existing folder is not an error; only a failed creation
        // returns null.
        if (!folder.exists() && !folder.mkdirs()) {
            Log.e("Hecame Camera", "cannot create " + folder);
            return null;
        }
        File file = new File(folder, jpegName);
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            outputStream.write(data);
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // The finally block still runs and closes the stream before null is returned.
            return null;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }

    private void enableShutter() {
        if (shutterButton != null) {
            shutterButton.setEnabled(true);
            shutterButton.setClickable(true);
        }
    }

    private void openCamera() {
        // Does nothing while a camera is held, so an onResume after a switch does not open a
        // second one.
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            e.printStackTrace();
            camera = null;
            Toast.makeText(mActivity.getApplicationContext(), "无法打开相机", Toast.LENGTH_LONG).show();
            return;
        }
        // Guards against a null return from Camera.open.
        if (camera == null) {
            return;
        }
        try {
            // Rotates only the on-screen preview by 90 degrees for portrait display; the saved
            // JPEG bytes are not rotated by this call.
            camera.setDisplayOrientation(90);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        // Starts at once only if the surface already exists; otherwise surfaceCreated starts it.
        startPreview();
    }

    /**
     * Starts the preview once both the camera and the surface are there.
     */
    private void startPreview() {
        if (camera == null || !surfaceReady) {
            return;
        }
        try {
            // The display must be set before startPreview, and the holder may have been replaced
            // by a surface callback.
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            // Frees the device so the other camera id or another app can open it.
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        surfaceReady = true;
        // Covers the case where onResume opened the camera before the surface existed.
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        surfaceHolder = holder;
        // Restarts the preview so it uses the surface's new size or format; this is skipped before
        // surfaceCreated.
        if (camera != null && surfaceReady) {
            try {
                camera.stopPreview();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            startPreview();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared first so any later startPreview call does nothing until a new surface arrives.
        surfaceReady = false;
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("拍照页面"); //统计页面
        MobclickAgent.onResume(this);          //统计时长

        // Re-enables a shutter that was left disabled after a successful hand-off to another
        // screen.
        enableShutter();
        openCamera();
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("拍照页面");
        MobclickAgent.onPause(this);

        // Released on every pause so the camera is free while another activity, such as a filter
        // screen, is running; onResume reopens it with the current cameraId.
        releaseCamera();
    }
}
