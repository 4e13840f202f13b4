/*
 * Follows three picture flows end to end through the app's activities: a profile picture through
 * camera and filter, a story picture taken from status edit mode, and a new public entry with a
 * title, description and picture. Each hand-off between activities is followed by taking the
 * started Intent with TestSupport.nextStarted and building the next activity from it. PlayedCamera
 * makes the shutter deliver a real 40 by 30 red JPEG. That lets the saved file, the upload and the
 * downloaded copy be compared byte for byte. The helper fetch downloads what the server serves at
 * a URL, and picture locates the file the app saved.
 */
package com.eldelor.hecameandroidscratch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldelor.hecameandroidscratch.activity.CameraActivity;
import com.eldelor.hecameandroidscratch.activity.CreatePublicUserActivity;
import com.eldelor.hecameandroidscratch.activity.MainActivity;
import com.eldelor.hecameandroidscratch.activity.ProfileFilterActivity;
import com.eldelor.hecameandroidscratch.activity.PublicFilterActivity;
import com.eldelor.hecameandroidscratch.activity.PublicUserActivity;
import com.eldelor.hecameandroidscratch.dao.MyselfData;
import com.eldelor.hecameandroidscratch.hecameobjects.PublicUser;
import com.eldelor.hecameandroidscratch.hecameobjects.User;
import com.eldelor.hecameandroidscratch.restfulapi.PublicUserApi;
import com.eldelor.hecameandroidscratch.restfulapi.UserApi;
import com.eldelor.hecameandroidscratch.utilities.Hash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Profile picture, story picture and new public entry: the camera is played by
 * PlayedCamera, GPUImage is the stand-in of stubs/, uploads go to the stub server's UpYun part.
 * The pictures are decoded from files (BitmapFactory.decodeFile, ImageView.setImageURI): that takes
 * native graphics and, on JDK 17, surefire's argLine opening java.base/java.io to Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PictureJobsTest.PlayedCamera.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureJobsTest {

    /** Robolectric's camera hands the jpeg callback no bytes; this one hands it a JPEG it makes. */
    @Implements(Camera.class)
    public static class PlayedCamera extends ShadowCamera {
        /**
         * The last JPEG handed out, kept static so a test can compare an upload with exactly these
         * bytes.
         */
        static byte[] shot;

        /**
         * The real Camera behind this shadow, passed to the callback as the camera that took the
         * shot.
         */
        @RealObject
        private Camera camera;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                                   Camera.PictureCallback jpeg) {
            // The 40-pixel width lets tests recognise this shot later by a drawable's intrinsic
            // width.
            Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.RED);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            shot = out.toByteArray();
            // Only the jpeg callback is called; shutter and raw are ignored.
            jpeg.onPictureTaken(shot, camera);
        }
    }

    @Test
    public void profilePictureIsFilteredSavedAndUploaded() throws Exception {
        User me = TestSupport.signIn(TestSupport.account("pp"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        profileRow(main).findViewById(R.id.my_profile).performClick();
        Intent toCamera = TestSupport.nextStarted();
        assertEquals("profileImg", toCamera.getStringExtra("type"));

        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, toCamera).setup().get();
        // The profile camera opens camera 1 first, and each switch toggles between 1 and 0.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        camera.findViewById(R.id.switch_camera).performClick();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        camera.findViewById(R.id.switch_camera).performClick();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        camera.findViewById(R.id.btn_shutter).performClick();

        Intent toFilter = TestSupport.nextStarted();
        assertEquals(ProfileFilterActivity.class.getName(), toFilter.getComponent().getClassName());
        final ProfileFilterActivity filter = Robolectric.buildActivity(ProfileFilterActivity.class, toFilter).setup().get();
        TestSupport.waitFor("the shot shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ImageView) filter.findViewById(R.id.profile)).getDrawable() != null;
            }
        });
        // A width of 40 shows that the displayed picture is PlayedCamera's shot.
        assertEquals(40, ((ImageView) filter.findViewById(R.id.profile)).getDrawable().getIntrinsicWidth());

        // Right swipe, tap, left swipe: filters 1, 2, then 1 again.
        View surface = filter.findViewById(R.id.glSurfaceView);
        // A right swipe is a touch down at x 10 and up at x 200, and equal x values make a tap.
        swipe(surface, 10, 200);
        assertEquals("GPUImageSketchFilter", filterShown(filter));
        swipe(surface, 50, 50);
        assertEquals("GPUImageSmoothToonFilter", filterShown(filter));
        swipe(surface, 200, 10);
        assertEquals("GPUImageSketchFilter", filterShown(filter));

        View confirm = filter.findViewById(R.id.button_confirm);
        // The click is bracketed by wall-clock times, so the saved JPEG's name can be matched
        // against every millisecond in between.
        long before = System.currentTimeMillis();
        confirm.performClick();
        long after = System.currentTimeMillis();
        // The button disables itself on the first click, and the tap that follows must not save or
        // upload again.
        assertFalse(confirm.isEnabled());
        swipe(confirm, 20, 20); // a second tap on the disabled button

        assertEquals(MainActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
        String url = UserApi.getUserInfoGet(TestSupport.env(), TestSupport.api(R.string.get_user_info_api),
                me.getAccessToken()).getProfileImgUrl();
        // The URL the server holds must also be stored locally in MyselfData.
        assertEquals(url, MyselfData.getMyselfData(filter).getProfileImgUrl());
        String jpegName = url.substring(url.lastIndexOf('/') + 1);
        // The name is the MD5 of the username plus the confirm time, searched over the bracketing
        // window.
        assertTrue(jpegName, madeAt(me.getUsername(), before, after, jpegName));
        // The uploaded bytes equal the filtered file saved on the device.
        assertArrayEquals(Files.readAllBytes(picture(jpegName).toPath()), fetch(url));
        // the camera's shot and the filtered copy: the second tap saved nothing more
        assertEquals(2, picture(jpegName).getParentFile().list().length);
        // No further activity start follows the tap on the disabled button.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void storyPictureFromEditModeKeepsTheDraft() throws Exception {
        User me = TestSupport.signIn(TestSupport.account("sp"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        profileRow(main).findViewById(R.id.edit).performClick();
        ((EditText) main.findViewById(R.id.edit_label)).setText("看我拍的");
        main.findViewById(R.id.header_center_btn).performClick();
        Intent toCamera = TestSupport.nextStarted();
        assertEquals("storyImg", toCamera.getStringExtra("type"));

        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, toCamera).setup().get();
        // The story camera opens camera 0, where the profile flow opens camera 1.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        camera.findViewById(R.id.btn_shutter).performClick();

        Intent back = TestSupport.nextStarted();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        String url = UserApi.getUserInfoGet(TestSupport.env(), TestSupport.api(R.string.get_user_info_api),
                me.getAccessToken()).getStoryImgUrl();
        // The uploaded URL must lie under the story-image path.
        assertTrue(url, url.contains("/hecame-story-img/"));
        // The story upload is the unfiltered shot, byte for byte.
        assertArrayEquals(PlayedCamera.shot, fetch(url));

        // Building MainActivity from the Intent that came back must restore edit mode along with
        // the typed draft.
        MainActivity reopened = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        profileRow(reopened);
        EditText draft = (EditText) reopened.findViewById(R.id.edit_label);
        assertEquals(View.VISIBLE, draft.getVisibility());
        assertEquals("看我拍的", draft.getText().toString());
    }

    @Test
    public void newPublicEntryIsCreatedAndListedInTheOwnTab() throws Exception {
        User me = TestSupport.signIn(TestSupport.account("np"));
        PublicUserActivity publicUsers = Robolectric.buildActivity(PublicUserActivity.class).setup().get();
        ownTabRow(publicUsers, 0).findViewById(R.id.add_button).performClick();
        Intent toCreate = TestSupport.nextStarted();
        assertEquals(CreatePublicUserActivity.class.getName(), toCreate.getComponent().getClassName());

        CreatePublicUserActivity create = Robolectric.buildActivity(CreatePublicUserActivity.class, toCreate).setup().get();
        EditText title = (EditText) create.findViewById(R.id.public_title);
        title.getText().append("一二三四五六七八九十"); // typed: the tenth is cut
        assertEquals("一二三四五六七八九", title.getText().toString());
        // The counter reaching 0 shows that nine characters fill the title's limit.
        assertEquals("0", ((TextView) create.findViewById(R.id.limit)).getText().toString());
        ((EditText) create.findViewById(R.id.public_description)).setText("好玩的东西");
        create.findViewById(R.id.public_picture).performClick();

        Intent toCamera = TestSupport.nextStarted();
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, toCamera).setup().get();
        camera.findViewById(R.id.btn_shutter).performClick();
        Intent toFilter = TestSupport.nextStarted();
        assertEquals(PublicFilterActivity.class.getName(), toFilter.getComponent().getClassName());
        PublicFilterActivity filter = Robolectric.buildActivity(PublicFilterActivity.class, toFilter).setup().get();
        // In the public filter, the shutter button hands the picture back, with its file name in
        // the image extra.
        filter.findViewById(R.id.btn_shutter).performClick();

        Intent withPicture = TestSupport.nextStarted();
        String jpegName = withPicture.getStringExtra("image");
        CreatePublicUserActivity again = Robolectric.buildActivity(CreatePublicUserActivity.class, withPicture).setup().get();
        assertEquals("一二三四五六七八九", ((EditText) again.findViewById(R.id.public_title)).getText().toString());
        // The picture shown on return is PlayedCamera's 40-pixel shot.
        assertEquals(40, ((ImageView) again.findViewById(R.id.public_picture)).getDrawable().getIntrinsicWidth());
        again.findViewById(R.id.button_confirm).performClick();

        Intent toList = TestSupport.nextStarted();
        assertEquals(PublicUserActivity.class.getName(), toList.getComponent().getClassName());
        List<PublicUser> mine = PublicUserApi.getPublicUser(TestSupport.env(), TestSupport.api(R.string.get_user_public_user_api),
                me.getUsername(), me.getAccessToken(), 1);
        assertEquals(1, mine.size());
        assertEquals("一二三四五六七八九", mine.get(0).getNickName());
        assertEquals("好玩的东西", mine.get(0).getDescription());
        // The uploaded picture equals the file saved on the device under the name from the image
        // extra.
        assertArrayEquals(Files.readAllBytes(picture(jpegName).toPath()), fetch(mine.get(0).getStoryImgUrl()));

        PublicUserActivity listed = Robolectric.buildActivity(PublicUserActivity.class, toList).setup().get();
        // In the own tab the new entry is row 1, because row 0 holds the add button used above.
        assertEquals("一二三四五六七八九", ((TextView) ownTabRow(listed, 1).findViewById(R.id.label)).getText().toString());
    }

    /** The main list's profile row, once the first refresh is done. */
    private static View profileRow(MainActivity main) {
        final ListView list = (ListView) main.findViewById(R.id.my_list);
        final View refreshing = main.findViewById(R.id.refreshable_view);
        TestSupport.waitFor("the profile row", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list is ready once refreshing has stopped and its first child has an edit
                // view.
                return !((android.support.v4.widget.SwipeRefreshLayout) refreshing).isRefreshing()
                        && list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.edit) != null;
            }
        });
        return list.getChildAt(0);
    }

    /** Opens the own tab (我的词条) and returns its row once loaded. */
    private static View ownTabRow(Activity publicUsers, final int row) {
        // The header's right text switches the screen to the own tab before the list is polled.
        publicUsers.findViewById(R.id.header_right_text).performClick();
        final Activity activity = publicUsers;
        TestSupport.waitFor("the own tab's row " + row, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = (ListView) activity.findViewById(R.id.public_list);
                return list != null && list.getChildCount() > row;
            }
        });
        // The list is looked up again because the tab switch may have replaced the earlier view.
        return ((ListView) publicUsers.findViewById(R.id.public_list)).getChildAt(row);
    }

    /** A finger going down at fromX and up at toX (a tap when they are equal). */
    private static void swipe(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 10, 0));
        // Idling runs whatever the gesture posted before the caller checks its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The filter the GPUImage stand-in holds (it draws none). */
    private static String filterShown(ProfileFilterActivity filter) {
        // Reads private fields by name, first the activity's mGPUImage and then its filter, whose
        // class name identifies the chosen filter.
        Object gpuImage = ReflectionHelpers.getField(filter, "mGPUImage");
        return ReflectionHelpers.getField(gpuImage, "filter").getClass().getSimpleName();
    }

    /** Whether jpegName is md5(username + t).jpg for some millisecond t in [from, to]. */
    private static boolean madeAt(String username, long from, long to, String jpegName) {
        // Every millisecond in the inclusive range is tried, and the range is only as wide as the
        // click took, so the loop stays short.
        for (long t = from; t <= to; t++) {
            if ((Hash.getHash(username + t, "MD5") + ".jpg").equals(jpegName)) {
                return true;
            }
        }
        return false;
    }

    private static File picture(String jpegName) {
        // Saved pictures go in a named folder under the public Pictures directory, and listing
        // that folder counts what was saved.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "呵擦么图片/" + jpegName);
    }

    private static byte[] fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Reads the whole response body of a plain GET, and the connection is disconnected even
        // when reading fails.
        try (InputStream in = connection.getInputStream()) {
            return in.readAllBytes();
        } finally {
            connection.disconnect();
        }
    }
}
