/*
 * Drives MainActivity's friend list through its row gestures and checks each effect both on screen
 * and on the server, read back through UserApi and FriendsApi. Each test signs in a fresh account,
 * befriends one or two others, and waits until the list has a row for the profile, one per friend
 * and the "+" row. The helper send opens a row, taps one of its buttons and waits for a rebuilt
 * row. The helper serverUser reads the account's counts and status as the server holds them.
 */
package com.eldelor.hecameandroidscratch;

import static com.eldelor.hecameandroidscratch.TestSupport.launch;
import static com.eldelor.hecameandroidscratch.TestSupport.row;
import static com.eldelor.hecameandroidscratch.TestSupport.rows;
import static com.eldelor.hecameandroidscratch.TestSupport.tap;
import static com.eldelor.hecameandroidscratch.TestSupport.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eldelor.hecameandroidscratch.activity.MainActivity;
import com.eldelor.hecameandroidscratch.hecameobjects.User;
import com.eldelor.hecameandroidscratch.restfulapi.FriendsApi;
import com.eldelor.hecameandroidscratch.restfulapi.UserApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/** Status edit mode, sending 呵/擦/么 from a friend row, deleting a friend: MainActivity against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class FriendRowJobsTest {

    @Test
    public void statusEditCountsTrimsRejectsSpacesAndSendsTheNewStatus() {
        final User me = TestSupport.signIn(TestSupport.account("me"));
        TestSupport.befriend(me, TestSupport.account("fr"));
        // opened from a push notification, with its data
        Intent fromPush = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("com.avos.avoscloud.Data", "{}");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, fromPush).setup().get();
        waitForRows(main, 3);
        // The server keeps the status in the nickname field, so recording it first lets the
        // refused edit be checked as changing nothing.
        String before = serverUser(me).getNickName();

        main.findViewById(R.id.profile_label).performClick();
        EditText editText = main.findViewById(R.id.edit_label);
        TextView limit = main.findViewById(R.id.limit);
        assertEquals(View.VISIBLE, editText.getVisibility());
        // The counter starts at 28, the limit that the trimming below enforces.
        assertEquals("28", limit.getText().toString());

        // Only spaces: refused, nothing sent. Three ASCII characters count as 1.5, rounded to 2.
        editText.append("   ");
        assertEquals("26", limit.getText().toString());
        main.findViewById(R.id.header_right_btn).performClick();
        assertEquals("状态不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(before, serverUser(me).getNickName());

        // Thirty Chinese characters are trimmed to 28, and the counter reaches 0.
        editText.setText("");
        StringBuilder typed = new StringBuilder();
        for (int i = 0; i < 30; i++) {
            // Each Chinese character counts as one, so 30 of them run two past 28 and the last two
            // are cut.
            typed.append(i % 2 == 0 ? "今" : "天");
        }
        editText.append(typed);
        final String status = typed.substring(0, 28);
        assertEquals(status, editText.getText().toString());
        assertEquals("0", limit.getText().toString());

        // A line break counts as over the limit: typing before one trims back to the start, no further.
        editText.setText("今\n");
        editText.setSelection(0);
        editText.getText().insert(0, "天");
        assertEquals("今\n", editText.getText().toString());
        editText.setText(status);
        // drawing the profile row again keeps what is typed
        main.getMainListAdaptor().notifyDataSetChanged();
        // Idling the main looper lets the redraw run before the field is read again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(status, editText.getText().toString());

        main.findViewById(R.id.header_right_btn).performClick();
        // The status is saved in the background, so the test polls the profile label instead of
        // reading it at once.
        TestSupport.waitFor("the new status on the profile row", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView label = main.findViewById(R.id.profile_label);
                return label != null && label.getText().toString().equals(status);
            }
        });
        assertEquals(status, serverUser(me).getNickName());
        // Leaving edit mode makes the field invisible rather than gone.
        assertEquals(View.INVISIBLE, editText.getVisibility());
    }

    @Test
    public void heMovesTheFriendToTopCaAndMeSpendTheirOwnFiveADay() {
        User me = TestSupport.signIn(TestSupport.account("me"));
        User a = TestSupport.account("fa");
        User b = TestSupport.account("fb");
        TestSupport.befriend(me, a);
        TestSupport.befriend(me, b);
        MainActivity main = launch(4);
        List<String> before = rows(main);
        // Which friend sits lower depends on the server's order, so the test picks it from the
        // rows and then checks that 呵 lifts it above the other.
        User lower = before.get(2).equals(a.getUsername()) ? a : b;
        String upper = before.get(1);

        send(main, lower.getUsername(), R.id.button_he);
        assertEquals(lower.getUsername(), rows(main).get(1));
        assertEquals(upper, rows(main).get(2));
        assertEquals("1", serverUser(lower).getHeCount());

        // Each 擦 uses one of five a day, and the toast reports what is left, so the counts run 4
        // down to 0.
        for (int i = 4; i >= 0; i--) {
            send(main, lower.getUsername(), R.id.button_ca);
            assertEquals("还可以发送" + i + "个擦", ShadowToast.getTextOfLatestToast());
        }
        assertEquals("5", serverUser(lower).getCaCount());

        // The sixth 擦 is refused on the spot and the row closes again.
        View row = row(main, lower.getUsername());
        // The refused sixth 擦 triggers no request and no rebuild, so the wait inside send would
        // never be met; the row is tapped directly instead.
        tap(row, row.findViewById(R.id.combo));
        tap(row, row.findViewById(R.id.button_ca));
        assertEquals("您今天已经发满5个擦了", ShadowToast.getTextOfLatestToast());
        assertEquals(0f, row.findViewById(R.id.move_cell).getTranslationX(), 0f);
        // Draining the looper lets any request that was started finish before the server count is
        // read again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5", serverUser(lower).getCaCount());

        // 么 has its own five.
        send(main, lower.getUsername(), R.id.button_me);
        assertEquals("还可以发送4个么", ShadowToast.getTextOfLatestToast());
        assertEquals("1", serverUser(lower).getMeCount());
    }

    @Test
    public void leftFlingDeleteAndConfirmRemoveTheFriend() {
        User me = TestSupport.signIn(TestSupport.account("me"));
        final User friend = TestSupport.account("fr");
        TestSupport.befriend(me, friend);
        final MainActivity main = launch(3);

        View row = row(main, friend.getUsername());
        View combo = row.findViewById(R.id.combo);
        Rect rect = new Rect();
        combo.getGlobalVisibleRect(rect);
        long t = SystemClock.uptimeMillis();
        int y = rect.centerY();
        // A drag from x 250 to 150 in three steps is read as a left fling, which slides the cell
        // to -80 and shows the delete button.
        combo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, y, 0));
        combo.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 220, y, 0));
        combo.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 180, y, 0));
        combo.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 150, y, 0));
        assertEquals(-80f, row.findViewById(R.id.move_cell).getTranslationX(), 0f);

        tap(row, row.findViewById(R.id.button_delete));
        // The positive button confirms the removal, and the list then rebuilds with two rows: the
        // profile and "+".
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor("the friend to leave the list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row(main, friend.getUsername()) == null && rows(main).size() == 2;
            }
        });
        // The server's friend map, keyed by username, shows that the removal was stored and not
        // only drawn.
        assertFalse(FriendsApi.getFriends(TestSupport.env(), TestSupport.api(R.string.get_friends_api),
                me.getUsername(), me.getAccessToken()).getUserMap().containsKey(friend.getUsername()));
    }

    // ------------------------------------------------------------------ helpers

    /** Opens the friend's row with a tap, taps the button, and waits until the list is rebuilt. */
    private static void send(final MainActivity main, final String friend, int button) {
        final View row = row(main, friend);
        tap(row, row.findViewById(R.id.combo));
        // A tap slides the cell right by 240 to show the 呵/擦/么 buttons, and this check fails if
        // the row opened any other way.
        assertEquals(240f, row.findViewById(R.id.move_cell).getTranslationX(), 0f);
        tap(row, row.findViewById(button));
        TestSupport.waitFor("the list to be rebuilt", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View now = row(main, friend);
                // A rebuilt list shows up as a different view object for the same friend.
                return now != null && now != row;
            }
        });
    }

    /**
     * Reads the account through its access token and fails at once if nothing comes back, so
     * callers can chain getters on the result.
     */
    private static User serverUser(User user) {
        User read = UserApi.getUserInfoGet(TestSupport.env(), TestSupport.api(R.string.get_user_info_api), user.getAccessToken());
        assertNotNull(read);
        return read;
    }

}
