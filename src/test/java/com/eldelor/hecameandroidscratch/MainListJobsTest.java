/*
 * Exercises MainActivity's friend list, the story picture expansion and the walk-through overlays
 * against the stub server. When a test must see the screen before any server reply, it queues the
 * activity's AsyncTasks on a PausedExecutorService and later releases them with runAll. Rows are
 * read through the TestSupport helpers. Overlays are found by walking the window's view tree for
 * ShowcaseView instances and keeping the visible ones.
 */
package com.eldelor.hecameandroidscratch;

import static com.eldelor.hecameandroidscratch.TestSupport.launch;
import static com.eldelor.hecameandroidscratch.TestSupport.row;
import static com.eldelor.hecameandroidscratch.TestSupport.rows;
import static com.eldelor.hecameandroidscratch.TestSupport.tap;
import static com.eldelor.hecameandroidscratch.TestSupport.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.eldelor.hecameandroidscratch.activity.MainActivity;
import com.eldelor.hecameandroidscratch.hecameobjects.User;
import com.eldelor.hecameandroidscratch.restfulapi.UserApi;
import com.eldelor.hecameandroidscratch.utilities.ShowcaseStore;
import com.github.amlcurran.showcaseview.ShowcaseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** Main list, story picture view, walk-through: MainActivity against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class MainListJobsTest {

    @Test
    public void mainListShowsFriendsRefreshesOnPullAndRestartsFromCache() {
        User me = TestSupport.signIn(TestSupport.account("me"));
        User first = TestSupport.account("fa");
        TestSupport.befriend(me, first);
        MainActivity main = launch(3);
        // Rows are usernames, with the signed-in user first and a trailing "+" entry.
        assertEquals(Arrays.asList(me.getUsername(), first.getUsername(), "+"), rows(main));

        // A friend added on the server after launch appears on a pull.
        User second = TestSupport.account("fb");
        TestSupport.befriend(second, me);
        // A pull ends in the layout's refresh listener, which is MainActivity itself.
        main.onRefresh();
        waitForRows(main, 4);
        List<String> shown = Arrays.asList(me.getUsername(), second.getUsername(), first.getUsername(), "+");
        // After the refresh, the friend added later sits above the earlier one.
        assertEquals(shown, rows(main));

        // The first friend's story picture changes on the server; a restarted main screen shows the
        // cached list before its background tasks have asked the server anything.
        UserApi.uploadStoryImg(TestSupport.env(), TestSupport.api(R.string.update_user_story_img_url_api),
                first.getAccessToken(), first.getUsername(), "http://localhost:18765/upyun/story/new.jpg");
        PausedExecutorService held = new PausedExecutorService();
        // The override queues every AsyncTask the restarted activity starts, so the rows checked
        // next can only come from the cache.
        ShadowPausedAsyncTask.overrideExecutor(held);
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, rows(restarted));
        // The unread sign stays hidden because the server has not been asked yet.
        assertEquals(View.GONE, row(restarted, first.getUsername()).findViewById(R.id.unread_sign).getVisibility());

        // Once the server answers, the changed friend moves to the top with the unread sign.
        ShadowPausedAsyncTask.overrideExecutor(null);
        held.runAll();
        final MainActivity again = restarted;
        final String firstName = first.getUsername();
        TestSupport.waitFor("the unread sign", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View row = row(again, firstName);
                return row != null && row.findViewById(R.id.unread_sign).getVisibility() == View.VISIBLE;
            }
        });
        // The friend whose story picture changed now leads the friends, ahead of the one added
        // later.
        assertEquals(Arrays.asList(me.getUsername(), first.getUsername(), second.getUsername(), "+"), rows(restarted));
    }

    @Test
    public void tapOnFriendPictureOpensStoryAndClearsUnreadAnotherTapClosesIt() {
        User me = TestSupport.signIn(TestSupport.account("me"));
        final User friend = TestSupport.account("fr");
        TestSupport.befriend(me, friend);
        final MainActivity main = launch(3);
        UserApi.uploadStoryImg(TestSupport.env(), TestSupport.api(R.string.update_user_story_img_url_api),
                friend.getAccessToken(), friend.getUsername(), "http://localhost:18765/upyun/story/s.jpg");
        // The refresh picks up the new story URL and sets the friend's unread sign.
        main.onRefresh();
        TestSupport.waitFor("the unread sign", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row(main, friend.getUsername()).findViewById(R.id.unread_sign).getVisibility() == View.VISIBLE;
            }
        });

        View row = row(main, friend.getUsername());
        View expandable = row.findViewById(R.id.expandable);
        tap(row, row.findViewById(R.id.profile));
        // Position 1 is the friend's row, after the profile row at 0, and the tap clears its
        // unread flag at once, before any animation.
        assertFalse(main.getMainListAdaptor().getUnReadState().get(1));
        // The expansion is animated, so half a second of looper time lets it finish before its
        // visibility and margin are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, expandable.getVisibility());
        // A bottom margin of zero means the picture area is fully open.
        assertEquals(0, ((LinearLayout.LayoutParams) expandable.getLayoutParams()).bottomMargin);

        tap(row, row.findViewById(R.id.profile));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, expandable.getVisibility());
    }

    @Test
    public void walkThroughShowsStagesZeroToThreeThenEnds() {
        User me = TestSupport.signIn(TestSupport.account("me"));
        TestSupport.befriend(me, TestSupport.account("fr"));
        // The friends arrive after the screen is up, as over a network.
        PausedExecutorService held = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(held);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Only the tasks started during creation are held, so the friends arrive after the screen
        // is up.
        ShadowPausedAsyncTask.overrideExecutor(null);
        held.runAll();
        waitForRows(main, 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // The first overlay must point at the user's own picture: its showcase centre must fall
        // inside the picture's bounds in the window.
        ShowcaseView shown = onlyVisibleOverlay(main);
        View picture = main.findViewById(R.id.my_profile);
        int[] at = new int[2];
        picture.getLocationInWindow(at);
        assertTrue(new Rect(at[0], at[1], at[0] + picture.getWidth(), at[1] + picture.getHeight())
                .contains(shown.getShowcaseX(), shown.getShowcaseY()));
        // The stored stage is one ahead of the overlay shown: stage 0 is showing and 1 is stored.
        assertEquals(1, ShowcaseStore.getShowcasePreferences(main));

        // Each press replaces the overlay with a new one and raises the stored stage, to 2, 3 and
        // then 4 over the loop.
        for (int stage = 1; stage <= 3; stage++) {
            shown.findViewById(R.id.showcase_button).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            ShowcaseView next = onlyVisibleOverlay(main);
            assertNotSame(shown, next);
            assertEquals(stage + 1, ShowcaseStore.getShowcasePreferences(main));
            shown = next;
        }
        shown.findViewById(R.id.showcase_button).performClick();
        // The fourth press removes the last overlay and leaves 4 stored, and that value keeps a
        // later launch from showing any overlay.
        assertTrue(overlays(main).isEmpty());
        assertEquals(4, ShowcaseStore.getShowcasePreferences(main));

        MainActivity later = launch(3);
        // Counting all overlays, not only the visible ones, shows that the walk-through was never
        // added.
        assertTrue(allOverlays(later.getWindow().getDecorView()).isEmpty());
    }

    // ------------------------------------------------------------------ helpers


    private static ShowcaseView onlyVisibleOverlay(MainActivity main) {
        List<ShowcaseView> visible = overlays(main);
        // Fails unless exactly one overlay is visible, so an earlier stage left on screen is
        // caught.
        assertEquals(1, visible.size());
        return visible.get(0);
    }

    /** The walk-through overlays the screen shows. */
    private static List<ShowcaseView> overlays(MainActivity main) {
        List<ShowcaseView> visible = new ArrayList<>();
        for (ShowcaseView overlay : allOverlays(main.getWindow().getDecorView())) {
            if (overlay.getVisibility() == View.VISIBLE) {
                visible.add(overlay);
            }
        }
        return visible;
    }

    /**
     * Depth-first: a ShowcaseView is collected without looking inside it, and any other view group
     * is searched child by child.
     */
    private static List<ShowcaseView> allOverlays(View view) {
        List<ShowcaseView> out = new ArrayList<>();
        if (view instanceof ShowcaseView) {
            out.add((ShowcaseView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(allOverlays(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
