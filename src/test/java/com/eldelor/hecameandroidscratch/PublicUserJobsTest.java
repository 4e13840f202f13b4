/*
 * Drives PublicUserActivity under Robolectric against the server reached through TestSupport, and
 * compares what its tabs show with what PublicUserApi returns when called directly. Each test
 * signs in a fresh account and seeds entries with create, then builds the activity. It then waits
 * with shownTab until fragment_container holds the wanted FragmentTab, with its refresh finished
 * and an exact number of laid-out rows, before pull, labels or swipeRightAndTap act on that list.
 * The tall h2000dp qualifier gives every loaded row room on screen, so the checks that use
 * getChildCount and getChildAt see all of them.
 */
package com.eldelor.hecameandroidscratch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eldelor.hecameandroidscratch.activity.MainActivity;
import com.eldelor.hecameandroidscratch.activity.PublicUserActivity;
import com.eldelor.hecameandroidscratch.hecameobjects.PublicUser;
import com.eldelor.hecameandroidscratch.hecameobjects.User;
import com.eldelor.hecameandroidscratch.restfulapi.FriendsApi;
import com.eldelor.hecameandroidscratch.restfulapi.PublicUserApi;
import com.eldelor.hecameandroidscratch.restfulapi.UserApi;
import com.eldelor.hecameandroidscratch.views.FragmentTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * PublicUserActivity's three tabs of public entries, the pull that loads the next page, a swipe that sends
 * 呵 to an entry, and a friend request to an entry's creator; and the failure toast of a refused load.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class PublicUserJobsTest {

    @Test
    public void tabsListPageSendAndAddTheCreator() {
        // Only me is signed in; friend and stranger are plain accounts whose tokens the test uses
        // to create entries and to read the server directly.
        User me = TestSupport.signIn(TestSupport.account("pu"));
        User friend = TestSupport.account("puf");
        User stranger = TestSupport.account("pus");
        TestSupport.befriend(me, friend);
        // Eleven entries is one more than the ten rows a page shows here (tab 2 shows 10, then 11
        // after a pull), so the friend's entries span two pages.
        for (int i = 0; i < 11; i++) {
            create(friend, friend.getUsername() + "_" + i);
        }
        // My own entry is the one tab 3 lists; the stranger's entry can only appear in tab 1,
        // which holds every entry.
        create(me, me.getUsername() + "_mine");
        create(stranger, stranger.getUsername() + "_s");

        // Tab 1: the server's first page of all entries, in its order.
        PublicUserActivity activity = Robolectric.buildActivity(PublicUserActivity.class).setup().get();
        // Tab 1 is the one shown when the activity starts.
        ListView list = shownTab(activity, 1, 10);
        List<String> hot = new ArrayList<>();
        // The expected order comes from the same resource and page the tab loads, so the check
        // does not depend on how the server ranks entries.
        for (PublicUser entry : entries(me, R.string.get_public_user_api, 1)) {
            hot.add(entry.getNickName());
        }
        assertEquals(hot, labels(list));

        // A tap on the stranger's picture, confirmed: the stranger holds my request.
        list.getChildAt(hot.indexOf(stranger.getUsername() + "_s")).findViewById(R.id.profile).performClick();
        // Confirming the dialog sends the request, starts MainActivity and shows the toast checked
        // next.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(MainActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
        assertEquals("好友请求已发送", ShadowToast.getTextOfLatestToast());
        // The stranger account is new, so my request is the only one in its list and sits at index
        // 0.
        assertEquals(me.getUsername(), FriendsApi.getRequestFriendList(TestSupport.env(),
                TestSupport.api(R.string.get_request_friend_list), stranger.getUsername(), stranger.getAccessToken())
                .get(0).getUsername());

        // Tab 2: the friend's entries, newest first; a pull appends page 2.
        activity.findViewById(R.id.header_center_text).performClick();
        list = shownTab(activity, 2, 10);
        // Newest first: _10 was created last, so it heads page 1.
        assertEquals(friend.getUsername() + "_10", labels(list).get(0));
        // Page 2 holds the one remaining entry, so the list grows from 10 to 11 and the oldest,
        // _0, lands at index 10.
        pull(activity);
        list = shownTab(activity, 2, 11);
        assertEquals(friend.getUsername() + "_0", labels(list).get(10));

        // A swipe opens the first row; 呵 is sent and its button comes back; the server counts it.
        View row = list.getChildAt(0);
        // The button is inside the row's swipeable cell, so it only takes a tap once the drag has
        // opened the cell.
        swipeRightAndTap(row, row.findViewById(R.id.button_he));
        final View he = row.findViewById(R.id.button_he);
        // Right after the tap the button is hidden while the send runs; it comes back when the
        // call returns, which the wait below observes.
        assertEquals(View.INVISIBLE, he.getVisibility());
        TestSupport.waitFor("the 呵 button back", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return he.getVisibility() == View.VISIBLE;
            }
        });
        // Row 0 of tab 2 and index 0 of this page are the same newest entry, so its count is the
        // one 呵 just sent.
        assertEquals("1", entries(me, R.string.get_friends_public_user_api, 1).get(0).getHeCount());

        // Tab 3: the add cell, then my own entry.
        activity.findViewById(R.id.header_right_text).performClick();
        // Two rows: the add cell at position 0, then my single entry.
        list = shownTab(activity, 3, 2);
        assertNotNull(list.getChildAt(0).findViewById(R.id.add_button));
        assertEquals(me.getUsername() + "_mine", ((TextView) list.getChildAt(1).findViewById(R.id.label)).getText().toString());
    }

    /**
     * Two live activities must not share list state: a pull on one pages only its own tab, an own
     * tab loaded before a new entry keeps its count, and a row opened by a tap stays open after
     * the adapter redraws.
     */
    @Test
    public void twoOpenEntryScreensKeepTheirOwnListsAndOpenRows() {
        User me = TestSupport.signIn(TestSupport.account("pu2"));
        User friend = TestSupport.account("pu2f");
        TestSupport.befriend(me, friend);
        for (int i = 0; i < 11; i++) {
            create(friend, friend.getUsername() + "_" + i);
        }
        create(me, me.getUsername() + "_a");

        // A second entry screen opens over the first, as after creating an entry.
        PublicUserActivity first = Robolectric.buildActivity(PublicUserActivity.class).setup().get();
        first.findViewById(R.id.header_center_text).performClick();
        shownTab(first, 2, 10);
        // The second activity is built while the first is still alive, as when one entry screen
        // opens over another.
        PublicUserActivity second = Robolectric.buildActivity(PublicUserActivity.class).setup().get();
        shownTab(second, 1, 10);

        // A pull on the first screen's tab pages its own list.
        pull(first);
        shownTab(first, 2, 11);

        // Own tabs: the first keeps its two rows while the second loads three.
        first.findViewById(R.id.header_right_text).performClick();
        // The first screen's own tab loads here, before _b exists, so it has two rows: the add
        // cell and _a.
        ListView firstOwn = shownTab(first, 3, 2);
        create(me, me.getUsername() + "_b");
        second.findViewById(R.id.header_right_text).performClick();
        // The second screen loads after _b was created, so it shows three rows, while the first
        // adapter, checked next, still counts two.
        ListView secondOwn = shownTab(second, 3, 3);
        assertEquals(2, firstOwn.getAdapter().getCount());

        // An opened row stays open when drawn again.
        View row = secondOwn.getChildAt(1);
        // Row 1 is the first entry after the add cell.
        TestSupport.tap(row, row.findViewById(R.id.expandButton));
        ((BaseAdapter) secondOwn.getAdapter()).notifyDataSetChanged();
        // The rows are fetched again after the redraw, so the check reads the views the adapter
        // has just bound.
        secondOwn = shownTab(second, 3, 3);
        assertEquals(View.VISIBLE, secondOwn.getChildAt(1).findViewById(R.id.expandable).getVisibility());
    }

    /**
     * Logging out on the server makes the stored token stale, so the activity's first load is
     * refused; after the toast the refresh indicator must be off.
     */
    @Test
    public void aRefusedLoadShowsTheFailureToast() {
        User me = TestSupport.signIn(TestSupport.account("pux"));
        UserApi.logout(TestSupport.env(), TestSupport.api(R.string.logout_android), me.getUsername(), me.getAccessToken(), "");
        final PublicUserActivity activity = Robolectric.buildActivity(PublicUserActivity.class).setup().get();
        TestSupport.waitFor("the failure toast", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "刷新失败".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.refreshable_view)).isRefreshing());
    }

    /**
     * The last three fields are sent empty; the test only needs a title, which the tabs show as
     * each row's label.
     */
    private static void create(User creator, String title) {
        assertTrue(PublicUserApi.createPublicUserForApproval(TestSupport.env(),
                TestSupport.api(R.string.create_public_user_for_approval), creator.getUsername(), creator.getAccessToken(),
                title, "", "", ""));
    }

    /**
     * api is a string resource id that TestSupport.api turns into the request target; each user's
     * own token is sent, so the result is what that user would see.
     */
    private static List<PublicUser> entries(User user, int api, int page) {
        return PublicUserApi.getPublicUser(TestSupport.env(), TestSupport.api(api), user.getUsername(),
                user.getAccessToken(), page);
    }

    /** Waits until the shown tab is the given one, loaded with the given number of rows. */
    private static ListView shownTab(final PublicUserActivity activity, final int tab, final int rows) {
        // The wait fails unless the condition turns true, so a wrong tab or row count stops the
        // test here.
        TestSupport.waitFor("tab " + tab + " with " + rows + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment shown = activity.getFragmentManager().findFragmentById(R.id.fragment_container);
                // The fragment is swapped on each tab click, and its view can be missing while it
                // is attached, so the id and the view are both checked before any lookup.
                if (!(shown instanceof FragmentTab) || ((FragmentTab) shown).getFragmentId() != tab || shown.getView() == null) {
                    return false;
                }
                ListView list = (ListView) shown.getView().findViewById(R.id.public_list);
                SwipeRefreshLayout pull = (SwipeRefreshLayout) shown.getView().findViewById(R.id.refreshable_view);
                // Rows are counted only after refreshing stops, so a half-loaded list with a
                // matching count by chance is not taken as loaded.
                return !pull.isRefreshing() && list.getChildCount() == rows;
            }
        });
        // The fragment is looked up again rather than kept from inside the wait; the one found
        // there is the one still shown, since nothing runs in between.
        return (ListView) activity.getFragmentManager().findFragmentById(R.id.fragment_container).getView()
                .findViewById(R.id.public_list);
    }

    /** The pull gesture on the shown tab: its refresh listener runs. */
    private static void pull(PublicUserActivity activity) {
        // The private listener is read by reflection and called directly, standing in for a
        // finished pull gesture; the layout's own spinner is left for the listener to manage.
        SwipeRefreshLayout pull = (SwipeRefreshLayout) activity.findViewById(R.id.refreshable_view);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(pull, "mListener")).onRefresh();
    }

    /**
     * Reads the label of each laid-out row in order, so the result has as many items as
     * getChildCount and none for rows off screen.
     */
    private static List<String> labels(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.label)).getText().toString());
        }
        return out;
    }

    /** A finger drags the row's cell to the right and lets go, then taps the target where it is on screen. */
    private static void swipeRightAndTap(View row, View target) {
        // The drag goes to the combo cell, which the swipe handling listens on, not to the row or
        // the button.
        View combo = row.findViewById(R.id.combo);
        float x = combo.getWidth() / 2f;
        float y = combo.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // Down at the cell's centre, move 60 px right at 20 ms, up at 120 px right at 40 ms: a
        // short fast drag to the right.
        combo.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        combo.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, x + 60, y, 0));
        combo.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, x + 120, y, 0));
        // Idling the main looper lets the cell finish opening, so the button's position read next
        // is where it rests once open.
        shadowOf(Looper.getMainLooper()).idle();

        int[] at = new int[2];
        target.getLocationOnScreen(at);
        float tapX = at[0] + target.getWidth() / 2f;
        float tapY = at[1] + target.getHeight() / 2f;
        // The tap starts a second after the drag, so its events form a separate gesture from the
        // swipe.
        long tap = SystemClock.uptimeMillis() + 1000;
        // The tap lands at the button's centre in screen coordinates, given as a down and an up 10
        // ms apart on the same point.
        combo.dispatchTouchEvent(MotionEvent.obtain(tap, tap, MotionEvent.ACTION_DOWN, tapX, tapY, 0));
        combo.dispatchTouchEvent(MotionEvent.obtain(tap, tap + 10, MotionEvent.ACTION_UP, tapX, tapY, 0));
    }
}
