/*
 * Lets the user pick an image filter by swiping, then saves and uploads the filtered image. The
 * image URI arrives in the "image" extra. A background task loads it into GPUImage and shows it
 * unfiltered. Each finished swipe or tap steps a wrapped index through a fixed filter list and
 * shows the filtered bitmap. Confirm saves the image under a hashed name, and the save callback
 * starts an upload that uses that name and the stored user. Cancel and back both start
 * MainActivity.
 */
package com.eldelor.hecameandroidscratch.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldelor.hecameandroidscratch.R;
import com.eldelor.hecameandroidscratch.dao.MyselfData;
import com.eldelor.hecameandroidscratch.hecameapi.UserRest;
import com.eldelor.hecameandroidscratch.hecameobjects.User;
import com.eldelor.hecameandroidscratch.utilities.Hash;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImage3x3ConvolutionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageAlphaBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBoxBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageChromaKeyBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGlassSphereFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSmoothToonFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWeakPixelInclusionFilter;

public class ProfileFilterActivity extends Activity{
    private Activity mActivity;
    /**
     * The GPUImage instance is shared by the loader, the touch listener and the confirm handler.
     */
    private GPUImage mGPUImage;
    private List<GPUImageFilter> filterList;
    private Uri imageUri;
    private TextView cancelButton;
    private TextView confirmButton;


    // current filtering option number
    private int currentFilter = 0;

    // total number of filtering option
    private int filterCount = 0;

    private String tempImageName = null;

    /**
     * Written by the confirm handler and read later by the save callback, which ties the upload to
     * the file just saved.
     */
    private String jpegName;
    private User mySelfData;

    private View.OnClickListener filterConfirm = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Disabled and made unclickable so a second tap cannot start another save. Nothing in
            // this class turns it back on.
            v.setEnabled(false);
            v.setClickable(false);

            long dateTake = System.currentTimeMillis();

            // Username plus the current milliseconds is hashed with MD5 through Hash, and the
            // result gets ".jpg" added.
            jpegName = mySelfData.getUsername() + dateTake;
            jpegName = Hash.getHash(jpegName, "MD5");
            jpegName = jpegName + ".jpg";

            // Saves the filtered image into the named album with jpegName as the file name. The
            // listener runs when saving completes.
            mGPUImage.saveToPictures("呵擦么图片", jpegName, onPictureSavedListener);

        }
    };

    /**
     * Uses the stored jpegName rather than the uri it is given.
     */
    private GPUImage.OnPictureSavedListener onPictureSavedListener = new GPUImage.OnPictureSavedListener() {
        @Override
        public void onPictureSaved(Uri uri) {
            //to transmit the filter bitmap to upYun
            UserRest userRest = new UserRest();
            // Passes the file name, upload parameters, the environment and profile-image endpoint
            // strings, this activity and the stored user.
            userRest.new UploadToUpYun().execute(jpegName, "hecame-profile-img", "YOUR_UPYUN_FORM_API_SECRET",
                                                getString(R.string.env), getString(R.string.update_user_profile_img_url), mActivity, mySelfData);

        }
    };

    private View.OnClickListener filterCancel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Starts MainActivity without finishing this activity.
            mActivity.startActivity(new Intent(mActivity, MainActivity.class));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mActivity = this;
        mySelfData = MyselfData.getMyselfData(mActivity);

        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_filter_profile);

        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.customizable_header);

        TextView header_center_text = (TextView) findViewById(R.id.header_center_text);
        header_center_text.setText("添加滤镜");

        confirmButton = (TextView) findViewById(R.id.button_confirm);
        confirmButton.setOnClickListener(filterConfirm);

        cancelButton = (TextView) findViewById(R.id.button_cancel);
        cancelButton.setOnClickListener(filterCancel);

        // The launching Intent must carry a String extra "image" holding the image URI.
        Bundle bundle = getIntent().getExtras();
        String filename = bundle.getString("image");

        imageUri = Uri.parse(filename);


        mGPUImage = new GPUImage(this);
        // Binds GPUImage to the surface view that also receives the swipe touches.
        mGPUImage.setGLSurfaceView((GLSurfaceView) findViewById(R.id.glSurfaceView));
        // Loading runs in the background. A swipe before it finishes applies filters to whatever
        // image GPUImage holds at that moment.
        new LoadImage().execute();

        // Must run before any touch can reach filterListener. Until it runs filterCount is 0, and
        // the index modulo would divide by zero.
        initFilterList();


        GLSurfaceView gpuImageView = (GLSurfaceView) findViewById(R.id.glSurfaceView);
        gpuImageView.setOnTouchListener(filterListener);
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(mActivity, MainActivity.class));
    }

    /**
     * Counts a gesture on ACTION_UP. A rightward drag moves to the next filter, a leftward drag to
     * the previous one, and a drag of zero width, such as a tap, also moves to the next.
     */
    private View.OnTouchListener filterListener = new View.OnTouchListener() {

        // Obtained on ACTION_DOWN and recycled on ACTION_UP, so it only holds the current gesture.
        private VelocityTracker mVelocityTracker = null;

        // X positions at ACTION_DOWN and ACTION_UP. Only their difference is used, not how far the
        // finger moved.
        private float startPoint;
        private float endPoint;

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {

            // The masked action drops pointer-index bits, so the cases below compare against plain
            // action codes.
            int action = motionEvent.getActionMasked();

            // Looked up on every event. The filtered result is shown in this ImageView.
            ImageView profileImageView = (ImageView) findViewById(R.id.profile);

            switch(action) {
                case MotionEvent.ACTION_DOWN:
                    if(mVelocityTracker == null) {
                        // Retrieve a new VelocityTracker object to watch the velocity of a motion.
                        mVelocityTracker = VelocityTracker.obtain();
                    }
                    else {
                        // Reset the velocity tracker back to its initial state.
                        mVelocityTracker.clear();
                    }
                    // Add a user's movement to the tracker.
                    mVelocityTracker.addMovement(motionEvent);



                    startPoint = motionEvent.getX();

                    break;
                case MotionEvent.ACTION_MOVE:
                    mVelocityTracker.addMovement(motionEvent);
                    // Units of 1000 give velocity in pixels per second.
                    mVelocityTracker.computeCurrentVelocity(1000);
                    break;
                case MotionEvent.ACTION_UP:
                    // Returns the tracker to its pool, and nulls it so the next ACTION_DOWN
                    // obtains a fresh one.
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;

                    endPoint = motionEvent.getX();

                    // Example: a press at x=300 and release at x=120 gives -180, so the index
                    // steps back by one.
                    float direction = endPoint - startPoint;

                    if(direction > 0) {
                        currentFilter = currentFilter + 1;
                        mGPUImage.setFilter(new GPUImageFilter());
                        // Java's % keeps the dividend's sign, so adding filterCount once more keeps
                        // the index in 0..filterCount-1. With 11 filters, 12 gives 1 and -3 gives 8.
                        mGPUImage.setFilter(filterList.get((currentFilter % filterCount + filterCount) % filterCount));
                        // Renders the current filter to a bitmap and replaces the ImageView's
                        // picture with it.
                        profileImageView.setImageBitmap(mGPUImage.getBitmapWithFilterApplied());
                    }
                    else if(direction < 0) {
                        currentFilter = currentFilter - 1;
                        mGPUImage.setFilter(new GPUImageFilter());
                        mGPUImage.setFilter(filterList.get((currentFilter % filterCount + filterCount) % filterCount));
                        profileImageView.setImageBitmap(mGPUImage.getBitmapWithFilterApplied());
                    }
                    else {
                        // A zero-width gesture advances the same way as a rightward swipe.
                        currentFilter = currentFilter + 1;
                        mGPUImage.setFilter(new GPUImageFilter());
                        mGPUImage.setFilter(filterList.get((currentFilter % filterCount + filterCount) % filterCount));
                        profileImageView.setImageBitmap(mGPUImage.getBitmapWithFilterApplied());
                    }

                    break;
                case MotionEvent.ACTION_CANCEL:

                    break;
                case MotionEvent.ACTION_OUTSIDE:

                    Log.d("Hecame", "Movement occurred outside bounds " +
                            "of current screen element");

                    break;
            }


            // Returning true takes every event, including ACTION_DOWN. Without that, the view
            // would not go on to deliver the MOVE and UP events of the gesture.
            return true;
        }
    };

    /**
     * Loads the image into GPUImage off the UI thread and reports failure with a toast. A caught
     * exception turns the result to false.
     */
    private class LoadImage extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... data) {
            boolean result = true;
            try {
                mGPUImage.setImage(imageUri);
            } catch (Exception e) {
                result = false;
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // On success the ImageView shows the unfiltered image from the URI. A filtered bitmap
            // appears only after the first gesture.
            if (success) {
                ImageView profileImageView = (ImageView) findViewById(R.id.profile);
                profileImageView.setImageURI(imageUri);
            } else {
                Toast.makeText(mActivity.getApplicationContext(), "加载图片失败", Toast.LENGTH_LONG)
                        .show();
            }

        }
    }

    /**
     * List order is the cycling order. Index 0 is the plain filter, matching the starting value of
     * currentFilter. filterCount is recomputed from the list size, so adding an entry here needs no
     * other change.
     */
    private void initFilterList() {
        filterList = new ArrayList<GPUImageFilter>();
        filterList.add(new GPUImageFilter());
        filterList.add(new GPUImageSketchFilter());
        filterList.add(new GPUImageSmoothToonFilter());
        filterList.add(new GPUImage3x3ConvolutionFilter());
        filterList.add(new GPUImageSepiaFilter());
        filterList.add(new GPUImageAlphaBlendFilter());
        filterList.add(new GPUImageChromaKeyBlendFilter());
        filterList.add(new GPUImageColorInvertFilter());
        filterList.add(new GPUImageBoxBlurFilter());
        filterList.add(new GPUImageGlassSphereFilter());
        filterList.add(new GPUImageWeakPixelInclusionFilter());

        filterCount = filterList.size();
        // when load new filter in filterlist, update filterCount value
    }

    @Override
    public void onResume() {
        super.onResume();

        // Analytics page start and resume, paired with the page end and pause calls in onPause.
        MobclickAgent.onPageStart("换头像加滤镜页面"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("换头像加滤镜页面");
        MobclickAgent.onPause(this);
    }


}
