/*
 * Robolectric tests for launch, the first screen, registering and logging in. They drive the real
 * activities and then check three things: which activity starts next, what MyselfData holds on the
 * device, and what the server reports through UserApi and Request. Server-side effects that arrive
 * later are polled with TestSupport.waitFor, and a toast is awaited the same way.
 */
package com.eldelor.hecameandroidscratch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Matrix;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.avos.avoscloud.AVInstallation;
import com.eldelor.hecameandroidscratch.activity.FirstActivity;
import com.eldelor.hecameandroidscratch.activity.LoginActivity;
import com.eldelor.hecameandroidscratch.activity.MainActivity;
import com.eldelor.hecameandroidscratch.activity.RegisterActivity;
import com.eldelor.hecameandroidscratch.activity.SplashActivity;
import com.eldelor.hecameandroidscratch.dao.MyselfData;
import com.eldelor.hecameandroidscratch.hecameobjects.GetObject;
import com.eldelor.hecameandroidscratch.hecameobjects.User;
import com.eldelor.hecameandroidscratch.notification.NotificationUtil;
import com.eldelor.hecameandroidscratch.restfulapi.Request;
import com.eldelor.hecameandroidscratch.restfulapi.UserApi;
import com.eldelor.hecameandroidscratch.utilities.Hash;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Launch, first screen, register and login, with their error paths. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Test
    public void launchOpensFirstScreenOrMainListAndSendsANewInstallId() throws Exception {
        // The id the AVInstallation SDK gives this install, which the launch is expected to keep
        // and send.
        final String installId = AVInstallation.getCurrentInstallation().getInstallationId();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertStarted(FirstActivity.class);
        // getRegistrationId returns the id only when it was stored under the current app version,
        // so equality shows the splash stored it during this launch.
        assertEquals(installId, new NotificationUtil(splash).getRegistrationId(splash));

        // A stored user, and an id stored under an earlier install.
        final User user = TestSupport.signIn(TestSupport.account("launch"));
        // Storing a different id makes the kept id differ from the install id, and the test then
        // expects the launch to send the install id to the server.
        new NotificationUtil(splash).storeRegistrationId(splash, "earlier-install");
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertStarted(MainActivity.class);
        // The server's Devices.reqId is polled because the send finishes after setup returns.
        TestSupport.waitFor("the server to hold the install id", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return installId.equals(serverInfo(user).getJSONObject("Devices").getString("reqId"));
            }
        });

        // A third launch, with the kept id and the server already matching, must still open the
        // main list.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertStarted(MainActivity.class);
    }

    @Test
    public void firstScreenPansAndOpensLoginAndRegister() {
        // While the Choreographer is paused, frame callbacks run only as the looper clock is
        // moved, so the pan advances only inside idleFor.
        ShadowChoreographer.setPaused(true);
        ActivityController<FirstActivity> screen = Robolectric.buildActivity(FirstActivity.class).setup();
        FirstActivity first = screen.get();
        ImageView background = (ImageView) first.findViewById(R.id.first_background);
        // The first 100 ms lets the pan start before the starting matrix is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        float[] before = new float[9];
        background.getImageMatrix().getValues(before);
        // A paused Choreographer gives about one frame per idleFor: step the clock frame by frame.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        float[] after = new float[9];
        background.getImageMatrix().getValues(after);
        // MTRANS_X picks the x translation out of the 3×3 matrix values. Panning left lowers it,
        // and the 1-pixel margin ignores rounding.
        assertTrue("the background pans left", after[Matrix.MTRANS_X] < before[Matrix.MTRANS_X] - 1);

        first.findViewById(R.id.first_login).performClick();
        assertStarted(LoginActivity.class);
        first.findViewById(R.id.first_register).performClick();
        assertStarted(RegisterActivity.class);

        // Once the screen is gone the background stops.
        screen.pause().stop().destroy();
        background.getImageMatrix().getValues(before);
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        background.getImageMatrix().getValues(after);
        assertEquals(before[Matrix.MTRANS_X], after[Matrix.MTRANS_X], 0f);
    }

    @Test
    public void registerCreatesAndStoresTheUser() throws Exception {
        String name = TestSupport.uniqueName("reg");
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The phone number is read back from the server further down.
        fillRegister(register, name, "secret", "secret", "13800000000");
        register.findViewById(R.id.register_button).performClick();
        assertStarted(MainActivity.class);

        // The login sends the MD5 hex of "secret", so it succeeds only if registering stored the
        // same hash for the typed password.
        User onServer = UserApi.login(TestSupport.env(), TestSupport.api(R.string.login_api), name, Hash.getHash("secret", "MD5"));
        assertNotNull(onServer);
        assertEquals("13800000000", serverInfo(onServer).getString("phonenumber"));
        assertEquals(name, MyselfData.getMyselfData(register).getUsername());
    }

    @Test
    public void registerRefusesMismatchedPasswordsAndATakenName() {
        User taken = TestSupport.account("taken");
        final RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        String name = TestSupport.uniqueName("mismatch");
        // The mismatch toast is read without waiting and login still fails afterwards, so this
        // check happens before anything reaches the server.
        fillRegister(register, name, "one", "two", "1");
        register.findViewById(R.id.register_button).performClick();
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        assertNull(UserApi.login(TestSupport.env(), TestSupport.api(R.string.login_api), name, Hash.getHash("one", "MD5")));

        // The same screen is refilled. A name already in use fails only on the server, so its
        // toast is awaited.
        fillRegister(register, taken.getUsername(), "pw2", "pw2", "1");
        register.findViewById(R.id.register_button).performClick();
        waitForToast("注册失败，用户名可能已被使用");
        // After the failure the button is enabled again and the progress bar hidden, so the user
        // can try again.
        assertTrue(register.findViewById(R.id.register_button).isEnabled());
        assertEquals(View.GONE, register.findViewById(R.id.progress_bar).getVisibility());
        assertNull(MyselfData.getMyselfData(register));
    }

    @Test
    public void loginStoresTheUserAndToken() {
        User account = TestSupport.account("login");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // This relies on "pw" being the password of accounts made by TestSupport.account.
        fillLogin(login, account.getUsername(), "pw");
        login.findViewById(R.id.login_login).performClick();
        assertStarted(MainActivity.class);

        User stored = MyselfData.getMyselfData(login);
        assertEquals(account.getUsername(), stored.getUsername());
        // The stored token has to be live on the server, not just present.
        assertTrue(UserApi.hasAccess(TestSupport.env(), TestSupport.api(R.string.has_access_api), stored.getAccessToken()));
        // the password is not kept on the device
        assertNull(stored.getPassword());
    }

    @Test
    public void loginWithAWrongPasswordStoresNothing() {
        User account = TestSupport.account("wrong");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        fillLogin(login, account.getUsername(), "not-pw");
        login.findViewById(R.id.login_login).performClick();
        waitForToast("用户名或密码错误");
        // A wrong password leaves nothing stored and the button usable again.
        assertNull(MyselfData.getMyselfData(login));
        assertTrue(login.findViewById(R.id.login_login).isEnabled());
    }

    /**
     * This only fills the four fields; the caller presses the button.
     */
    private static void fillRegister(Activity a, String name, String pass, String confirm, String phone) {
        ((EditText) a.findViewById(R.id.register_username)).setText(name);
        ((EditText) a.findViewById(R.id.register_password)).setText(pass);
        ((EditText) a.findViewById(R.id.register_password_confirm)).setText(confirm);
        ((EditText) a.findViewById(R.id.register_phone)).setText(phone);
    }

    private static void fillLogin(Activity a, String name, String pass) {
        ((EditText) a.findViewById(R.id.login_username)).setText(name);
        ((EditText) a.findViewById(R.id.login_password)).setText(pass);
    }

    private static void assertStarted(Class<?> activity) {
        assertEquals(activity.getName(), TestSupport.nextStarted().getComponent().getClassName());
    }

    /**
     * Only the latest toast is compared, so the wait ends as soon as a toast with this text is the
     * latest one. A matching toast left over from earlier would end it at once.
     */
    private static void waitForToast(final String text) {
        TestSupport.waitFor("toast " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** The user as the server reports it (the client's User lacks the device fields). */
    private static JSONObject serverInfo(User user) throws Exception {
        // Request returns null when the call fails, and the test then fails while parsing the
        // reply.
        String reply = Request.httpGet(new GetObject(TestSupport.env(), TestSupport.api(R.string.get_user_info_api), user.getAccessToken()));
        return new JSONObject(reply).getJSONObject("info");
    }
}
