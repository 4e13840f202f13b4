package com.eldelor.hecameandroidscratch;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.eldelor.hecameandroidscratch.activity.FirstActivity;
import com.eldelor.hecameandroidscratch.activity.MainActivity;
import com.eldelor.hecameandroidscratch.dao.MyselfData;
import com.eldelor.hecameandroidscratch.hecameobjects.User;
import com.eldelor.hecameandroidscratch.restfulapi.UserApi;
import com.eldelor.hecameandroidscratch.utilities.Hash;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer;

/** What the job tests share: the stub server, fresh accounts, and waiting for background work. */
public final class TestSupport {
    private static final AtomicInteger COUNTER = new AtomicInteger();

    private TestSupport() {
    }

    public static String env() {
        StubServer.start();
        return RuntimeEnvironment.getApplication().getString(R.string.env);
    }

    public static String api(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    public static String uniqueName(String prefix) {
        return prefix + System.currentTimeMillis() % 100000 + "_" + COUNTER.incrementAndGet();
    }

    /** Registers a new account on the server (password "pw") and logs in. */
    public static User account(String prefix) {
        String name = uniqueName(prefix);
        String password = Hash.getHash("pw", "MD5");
        UserApi.register(env(), api(R.string.register), name, password);
        return UserApi.login(env(), api(R.string.login_api), name, password);
    }

    /** Stores the user as the app's own, as a login does. */
    public static User signIn(User user) {
        settle();
        MyselfData.setMyselfData(user, Robolectric.buildActivity(FirstActivity.class).get());
        return user;
    }

    /** Makes the two accounts friends on the server. */
    public static void befriend(User a, User b) {
        com.eldelor.hecameandroidscratch.restfulapi.FriendsApi.requestAddFriend(env(), api(R.string.request_add_friend),
                a.getUsername(), a.getAccessToken(), b.getUsername());
        com.eldelor.hecameandroidscratch.restfulapi.FriendsApi.approveFriendRequest(env(), api(R.string.approve_friend_request),
                b.getUsername(), b.getAccessToken(), a.getUsername());
    }

    /**
     * Lets the background tasks of an earlier test finish first: the main list's rows live in a
     * static list, which a late refresh of an earlier screen would otherwise fill.
     */
    private static void settle() {
        final ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor("earlier background tasks", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
            }
        });
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** Runs the main looper until the condition holds (background tasks post back to it). */
    public static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        fail("timed out waiting for " + what);
    }

    /** Waits for the next activity that the app starts. */
    public static Intent nextStarted() {
        final Intent[] next = new Intent[1];
        waitFor("an activity to start", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    /** The texts that a screen shows, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Opens MainActivity for the stored user and waits until the list shows that many rows. */
    public static MainActivity launch(int rows) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForRows(main, rows);
        return main;
    }

    public static void waitForRows(final MainActivity main, final int count) {
        TestSupport.waitFor(count + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !main.getMainListAdaptor().getRefreshableView().isRefreshing() && rows(main).size() == count;
            }
        });
    }

    /** The names the list shows, top to bottom: own name, friends, "+" for the add cell. */
    public static List<String> rows(MainActivity main) {
        ListView list = main.findViewById(R.id.my_list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View cell = list.getChildAt(i);
            TextView name = cell.findViewById(R.id.my_username);
            if (name == null) {
                name = cell.findViewById(R.id.username);
            }
            if (name == null) {
                name = cell.findViewById(R.id.label);
            }
            out.add(name.getText().toString());
        }
        return out;
    }

    public static View row(MainActivity main, String username) {
        ListView list = main.findViewById(R.id.my_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.username);
            if (name != null && name.getText().toString().equals(username)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** A finger tap on the spot of a row, dispatched to the row's combo view. */
    public static void tap(View row, View spot) {
        Rect rect = new Rect();
        spot.getGlobalVisibleRect(rect);
        View combo = row.findViewById(R.id.combo);
        long t = SystemClock.uptimeMillis();
        combo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY(), 0));
        combo.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, rect.centerX(), rect.centerY(), 0));
    }
}
