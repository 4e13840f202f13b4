/*
 * Shows a picture from a URI passed in the starting intent on a GLSurfaceView through GPUImage and
 * lets the user cycle through a fixed list of filters by swiping or tapping it. onCreate reads the
 * extras, binds GPUImage to the view, builds the filter list and only then attaches the touch
 * listener, so the index arithmetic always has a non-zero count. The confirm button saves the
 * filtered picture under a generated name. The save callback then starts CreatePublicUserActivity
 * with that name plus the title and description that came in. Analytics page tracking is paired
 * across onResume and onPause.
 */
package com.eldelor.hecameandroidscratch.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.eldelor.hecameandroidscratch.R;
import com.eldelor.hecameandroidscratch.dao.MyselfData;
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

public class PublicFilterActivity extends Activity {

    private Activity mActivity;
    private Button filterButton;

    private String jpegName;
    private GPUImage mGPUImage;

    private String title;
    private String description;

    /**
     * Running swipe counter with no bounds in either direction, so it may go negative; it is
     * reduced into 0..filterCount-1 only at the moment a filter is picked.
     */
    private int currentFilter = 0;
    /**
     * Number of entries in filterList, set by initFilterList; it stays 0 until then, and the
     * modulo in the touch listener needs it to be non-zero.
     */
    private int filterCount = 0;
    private List<GPUImageFilter> filterList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mActivity = this;
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_filter);

        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.customizable_header);
        TextView headerCenterText = (TextView) findViewById(R.id.header_center_text);
        headerCenterText.setText("添加滤镜");

        filterButton = (Button) findViewById(R.id.btn_shutter);
        filterButton.setOnClickListener(filterConfirm);

        // The starting intent must carry extras with image as a URI string; title and description
        // are only stored here and passed on after saving.
        Bundle bundle = getIntent().getExtras();

        final String filename = bundle.getString("image");
        this.title = bundle.getString("title");
        this.description = bundle.getString("description");

        Uri imageUri = Uri.parse(filename);
        mGPUImage = new GPUImage(this);
        mGPUImage.setGLSurfaceView((GLSurfaceView) findViewById(R.id.glSurfaceView));
        mGPUImage.setImage(imageUri);

        initFilterList();

        // Same view that GPUImage renders into, so touches on the picture itself drive the filter
        // changes.
        GLSurfaceView filterView = (GLSurfaceView) findViewById(R.id.glSurfaceView);
        filterView.setOnTouchListener(filterListener);

    }

    private void initFilterList() {
        filterList = new ArrayList<GPUImageFilter>();
        // Index 0 is the base GPUImageFilter, which renders the picture unchanged, so the cycle
        // starts on and wraps back to the plain picture. The order here is the order a rightward
        // swipe walks through; with these eleven entries filterCount becomes 11.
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
    }

    /**
     * Disables the button before saving so repeated taps cannot start more saves, and nothing in
     * this class turns it back on. The name is the stored user's username followed by the current
     * milliseconds, passed through Hash.getHash with MD5 and given a .jpg suffix, so two saves by
     * the same user get different names.
     */
    private View.OnClickListener filterConfirm = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.setEnabled(false);
            v.setClickable(false);
            long dateTake = System.currentTimeMillis();
            User mySelfData = MyselfData.getMyselfData(mActivity);
            jpegName = mySelfData.getUsername() + dateTake;
            jpegName = Hash.getHash(jpegName,"MD5");
            jpegName = jpegName + ".jpg";
            // saveToPictures writes asynchronously and calls onPictureSavedListener when done;
            // jpegName is kept in a field because that callback reads it.
            mGPUImage.saveToPictures("呵擦么图片", jpegName, onPictureSavedListener);
        }
    };

    /**
     * Runs after the save and forwards jpegName rather than the returned uri, together with the
     * title and description received in onCreate.
     */
    private GPUImage.OnPictureSavedListener onPictureSavedListener = new GPUImage.OnPictureSavedListener() {
        @Override
        public void onPictureSaved(final Uri uri) {
            Bundle mBundle = new Bundle();
            mBundle.putString("image", jpegName);
            mBundle.putString("title", title);
            mBundle.putString("description", description);
            Intent intent = new Intent(mActivity, CreatePublicUserActivity.class);
            intent.putExtras(mBundle);
            mActivity.startActivity(intent);
        }
    };

    /**
     * startPoint holds the x position at finger down and endPoint the x position at finger up;
     * their difference picks the direction.
     */
    private View.OnTouchListener filterListener = new View.OnTouchListener() {

        private float startPoint;
        private float endPoint;
        private VelocityTracker mVelocityTracker = null;

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // getActionMasked strips the pointer index bits, so extra-finger actions do not match
            // the cases below and fall through to default.
            int action = event.getActionMasked();
            // The confirm label is set on every touch event, so it appears as soon as the user
            // first touches the picture.
            filterButton.setText("点击确认");

            switch (action) {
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
                    mVelocityTracker.addMovement(event);
                    this.startPoint = event.getX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    mVelocityTracker.addMovement(event);
                    mVelocityTracker.computeCurrentVelocity(1000);
                    break;
                case MotionEvent.ACTION_UP:
                    // The tracker is recycled and cleared on finger up, so the next finger down
                    // obtains a fresh one.
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                    this.endPoint = event.getX();
                    float delta = this.endPoint-this.startPoint;
                    // A rightward drag (positive delta) moves forward, a leftward one moves back,
                    // and a tap with no horizontal movement also moves forward. The index formula
                    // keeps negative counters in range: with 11 filters, currentFilter -1 gives
                    // (-1 % 11 + 11) % 11 = 10, the last filter, and 12 gives (1 + 11) % 11 = 1.
                    if(delta > 0) {

                        currentFilter++;
                        mGPUImage.setFilter(new GPUImageFilter());
                        mGPUImage.setFilter(filterList.get((currentFilter % filterCount + filterCount) % filterCount));

                    } else if (delta < 0) {
                        currentFilter--;
                        mGPUImage.setFilter(new GPUImageFilter());
                        mGPUImage.setFilter(filterList.get((currentFilter % filterCount + filterCount) % filterCount));
                    } else {
                        currentFilter++;
                        mGPUImage.setFilter(new GPUImageFilter());
                        mGPUImage.setFilter(filterList.get((currentFilter % filterCount + filterCount) % filterCount));
                    }
                    break;
                case MotionEvent.ACTION_OUTSIDE:
                    Log.d("Hecame", "Movement occurred outside bounds of current screen element");
                    break;
                default:
                    break;
            }

            // Returning true consumes every event; a view has to claim ACTION_DOWN to receive the
            // move and up events of the same gesture.
            return true;
        }
    };

    /**
     * Page start and resume here pair with the page end and pause in onPause under the same page
     * name.
     */
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("公共词条图片滤镜页面"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("公共词条图片滤镜页面");
        MobclickAgent.onPause(this);
    }
}
