/*
 * Acts as the push service by broadcasting the intent it would deliver, then checks what the app's
 * receivers do with it: inbox entries, the notification, the custom toast, the order of the main
 * list, the friend-request flag and the countdown cover. push puts a JSON payload as a string
 * extra on an intent with action com.hecame.hecameandroidscratch. It broadcasts the intent and
 * idles the main looper, so every receiver's work has run before the next assertion. Tests that
 * look at the main list first call openMain, which waits for the server's friend list. The inbox
 * and list contents are read back from the managers held by HecameApplication.
 */
package com.eldelor.hecameandroidscratch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.eldelor.hecameandroidscratch.activity.InboxActivity;
import com.eldelor.hecameandroidscratch.activity.MainActivity;
import com.eldelor.hecameandroidscratch.hecameobjects.InboxMessage;
import com.eldelor.hecameandroidscratch.hecameobjects.User;
import com.eldelor.hecameandroidscratch.inbox.HecameInboxManager;
import com.eldelor.hecameandroidscratch.listviewutil.MainListAdaptor;
import com.eldelor.hecameandroidscratch.restfulapi.FriendsApi;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** The inbox and pushes (CustomReceiver, InternalReceiver and MainActivity's receivers). */
@RunWith(RobolectricTestRunner.class)
public class PushInboxJobsTest {

    /**
     * The inbox keeps at most fifty messages, newest first, and drops the oldest when a
     * fifty-first arrives.
     */
    @Test
    public void inboxShowsTheNewestFiftyFirst() {
        User me = TestSupport.signIn(TestSupport.account("me"));
        // As CustomReceiver adds them, with the user set as the main screen sets it
        HecameInboxManager inbox = HecameApplication.getHecameInboxManager();
        // The manager is given the signed-in user before any message is added, the same order the
        // main screen uses.
        inbox.setMyselfData(me);
        for (int i = 1; i <= 51; i++) {
            InboxMessage message = new InboxMessage();
            message.setUsername("friend" + i);
            message.setNickName("status " + i);
            // Types cycle through i % 3 + 1: i = 51 gives "1" (呵), 50 gives "3" (么), 49 gives "2"
            // (擦).
            message.setMessageType(String.valueOf(i % 3 + 1));
            // The timestamps differ only in the seconds field, padded to two digits, so message i
            // is newer than message i - 1.
            message.setTimeStamp(String.format("2026-01-01 10:00:%02d", i));
            message.setProfileImgUrl("");
            inbox.addMessageInboxListTransaction(message);
        }

        InboxActivity screen = Robolectric.buildActivity(InboxActivity.class).setup().get();
        // The first text on screen is left out; from the second on, each row gives four texts:
        // body, type, sender, time.
        List<String> texts = TestSupport.texts(screen);
        // newest first, each row its body and its header (type, sender, time): 51 is 呵, 50 么, 49 擦
        assertEquals(Arrays.asList("status 51", "呵", "friend51", "2026-01-01 10:00:51",
                "status 50", "么", "friend50", "2026-01-01 10:00:50",
                "status 49", "擦", "friend49", "2026-01-01 10:00:49"), texts.subList(1, 13));
        // 50 kept: the oldest went
        ListAdapter rows = ((StickyListHeadersListView) screen.findViewById(R.id.inbox_list)).getAdapter();
        // 51 were added and 50 remain; friend1, the oldest, went, so position 49 holds friend2.
        assertEquals(50, rows.getCount());
        assertEquals("friend2", ((InboxMessage) rows.getItem(49)).getUsername());
    }

    @Test
    public void messageFromAFriendNotifiesMovesUpAndCovers() throws Exception {
        User me = TestSupport.signIn(TestSupport.account("me"));
        TestSupport.befriend(me, TestSupport.account("fa"));
        TestSupport.befriend(me, TestSupport.account("fb"));
        // Four rows: the profile row, two friends and the add cell.
        MainActivity main = openMain(4);
        // Position 2 is the second friend; a message from it must move it up to position 1.
        String sender = main.getMainListAdaptor().getItem(2).getUsername(); // the lower friend

        // The alert reads type, separator, then text; the text after the separator becomes the
        // user's and the message's nick name, while the notification shows the sender's username
        // in its place.
        push("2", "", "擦，来自：下班了", sender);

        assertEquals("擦，来自：" + sender, notificationText());
        // The cached user list puts the sender first; the adapter shows it at position 1, just
        // under the profile row.
        User top = HecameApplication.getHecameListManager().getUserListTransaction().getUserList().get(0);
        assertEquals(sender, top.getUsername());
        assertEquals("下班了", top.getNickName());
        assertEquals(sender, main.getMainListAdaptor().getItem(1).getUsername());
        InboxMessage received = HecameApplication.getHecameInboxManager().getInboxListTransaction().getInboxMessageList().get(0);
        assertEquals(sender, received.getUsername());
        assertEquals("2", received.getMessageType());
        assertEquals("下班了", received.getNickName());

        // The toast has its own view, which splits the type from the sender label.
        View toast = ShadowToast.getLatestToast().getView();
        assertEquals("擦", ((TextView) toast.findViewById(R.id.type)).getText().toString());
        assertEquals("来自：" + sender, ((TextView) toast.findViewById(R.id.label)).getText().toString());
        // the message goes on only to this app
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (sent.getAction().startsWith("com.hecame.") && !sent.getAction().equals("com.hecame.hecameandroidscratch")) {
                assertEquals(sent.getAction(), main.getPackageName(), sent.getPackage());
            }
        }

        View cover = main.findViewById(R.id.ca_cover);
        TextView countDown = (TextView) main.findViewById(R.id.count_down);
        assertEquals(View.VISIBLE, cover.getVisibility());
        // whole seconds left of 30, a moment after the start
        assertEquals("29", countDown.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("28", countDown.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertEquals(View.GONE, cover.getVisibility());
    }

    /**
     * A sender missing from the main list, and a payload with no content-available or badge, still
     * produce a toast and an inbox entry ahead of older ones.
     */
    @Test
    public void messageFromSomeoneNotInTheListWithoutBadgeIsKeptWithTheRest() throws Exception {
        User me = TestSupport.signIn(TestSupport.account("me"));
        TestSupport.befriend(me, TestSupport.account("fa"));
        MainActivity main = openMain(3);
        String friend = main.getMainListAdaptor().getItem(1).getUsername();

        // no profile picture to look up, and no content-available or badge
        JSONObject data = new JSONObject().put("m", "1").put("t", "").put("alert", "呵，来自：路过").put("n", "stranger");
        push(data);
        assertEquals("来自：stranger", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.label)).getText().toString());
        push("3", "", "么，来自：在吗", friend);

        List<InboxMessage> inbox = HecameApplication.getHecameInboxManager().getInboxListTransaction().getInboxMessageList();
        // Both messages are kept, newest first: the friend's, sent second, sits at index 0.
        assertEquals(2, inbox.size());
        assertEquals(friend, inbox.get(0).getUsername());
        assertEquals("stranger", inbox.get(1).getUsername());
    }

    /**
     * Friend events carry m "0" and the event name in t. Each server change is made before its
     * push, so a fetch set off by the push finds it.
     */
    @Test
    public void friendEventsUpdateTheRequestFlagAndTheList() throws Exception {
        final User me = TestSupport.signIn(TestSupport.account("me"));
        User leaving = TestSupport.account("leave");
        User asking = TestSupport.account("ask");
        final User approving = TestSupport.account("appr");
        TestSupport.befriend(me, leaving);
        final MainActivity main = openMain(3);

        // add_friend: the flag is set and the pending request brings up the request button
        FriendsApi.requestAddFriend(TestSupport.env(), TestSupport.api(R.string.request_add_friend),
                asking.getUsername(), asking.getAccessToken(), me.getUsername());
        push("0", "add_friend", asking.getUsername() + "加你为好友", asking.getUsername());
        String added = asking.getUsername() + " 加你为好友啦，赶快和ta一起呵擦么吧！";
        assertEquals(added, notificationText());
        // The flag is stored under the signed-in username, in a preferences file shared by the
        // app.
        assertTrue(main.getSharedPreferences("hecame_add_friend_preference", Context.MODE_PRIVATE)
                .getBoolean(me.getUsername(), false));
        TestSupport.waitFor("the request button", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.findViewById(R.id.request_button).getVisibility() == View.VISIBLE;
            }
        });

        // remove_friend: gone from the cache and the list, no notification
        FriendsApi.deleteFriendRequest(TestSupport.env(), TestSupport.api(R.string.remove_friend),
                leaving.getUsername(), leaving.getAccessToken(), me.getUsername());
        push("0", "remove_friend", "", leaving.getUsername());
        // The leaving friend must be gone from the cached user map and from every adapter row.
        assertFalse(HecameApplication.getHecameListManager().getUserListTransaction().getUserMap()
                .containsKey(leaving.getUsername()));
        assertFalse(listed(main, leaving.getUsername()));

        // approve_friend: the list is fetched again and shows the new friend, no notification
        TestSupport.befriend(me, approving);
        push("0", "approve_friend", "", approving.getUsername());
        TestSupport.waitFor("the new friend in the list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return listed(main, approving.getUsername());
            }
        });
        // notificationText still finds exactly one notification, the add_friend one, so neither
        // the remove nor the approve event posted one.
        assertEquals(added, notificationText());
    }

    /** Opens the main screen and waits for the list (profile row, friends, add cell) from the server. */
    private static MainActivity openMain(final int rows) {
        // The row count is the number of friends plus two: the profile row and the add cell.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitFor("the main list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Rows are counted only once refreshing has stopped, so the list is the one the
                // server returned.
                return main.getMainListAdaptor().getCount() == rows
                        && !((SwipeRefreshLayout) main.findViewById(R.id.refreshable_view)).isRefreshing();
            }
        });
        return main;
    }

    /** Plays the push service: the broadcast it delivers, then the main looper runs the receivers. */
    private static void push(String m, String t, String alert, String from) throws Exception {
        // content-available and badge are both "1" here; the stranger test builds its payload by
        // hand to leave them out.
        push(new JSONObject().put("m", m).put("t", t).put("alert", alert).put("n", from)
                .put("content-available", "1").put("badge", "1"));
    }

    private static void push(JSONObject data) {
        // The extra key is the one the receivers read the JSON from, and the payload is sent as a
        // string, not as a bundle.
        Intent intent = new Intent("com.hecame.hecameandroidscratch");
        intent.putExtra("com.avos.avoscloud.Data", data.toString());
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Broadcasts are delivered on the main looper, so idling it runs the receivers and
        // whatever they post before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String notificationText() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(manager).getAllNotifications();
        // Exactly one notification must exist; any second one fails here rather than being
        // ignored.
        assertEquals(1, all.size());
        // String.valueOf turns a missing text into "null", so the comparison fails instead of
        // throwing.
        return String.valueOf(all.get(0).extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private static boolean listed(MainActivity main, String username) {
        MainListAdaptor list = main.getMainListAdaptor();
        for (int i = 0; i < list.getCount(); i++) {
            // Rows with no item are skipped, so the lookup only compares usernames of real users.
            if (list.getItem(i) != null && username.equals(list.getItem(i).getUsername())) {
                return true;
            }
        }
        return false;
    }
}
