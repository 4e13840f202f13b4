/*
 * Robolectric tests for how a stored user is dropped: once at launch when the server no longer
 * accepts its token, and once through the logout row in settings. Each test checks both the next
 * started activity and what MyselfData still holds.
 */
package com.eldelor.hecameandroidscratch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.ListView;

import com.eldelor.hecameandroidscratch.activity.FirstActivity;
import com.eldelor.hecameandroidscratch.activity.MainActivity;
import com.eldelor.hecameandroidscratch.activity.SettingsActivity;
import com.eldelor.hecameandroidscratch.dao.MyselfData;
import com.eldelor.hecameandroidscratch.hecameobjects.User;
import com.eldelor.hecameandroidscratch.restfulapi.UserApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The access check at start and the settings' logout row. */
@RunWith(RobolectricTestRunner.class)
public class AccessJobsTest {

    @Test
    public void refusedTokenDeletesTheUserAndOpensFirstScreen() {
        // The user is signed in on the device, and the logout call below ends the token on the
        // server only, so the device still holds a token that looks valid until it is checked.
        User user = TestSupport.signIn(TestSupport.account("gone"));
        UserApi.logout(TestSupport.env(), TestSupport.api(R.string.logout_android), user.getUsername(), user.getAccessToken(), "");

        // setup() runs create, start and resume.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(FirstActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
        // This is asserted right after setup, with no wait, so the deletion has to be done by the
        // time setup returns.
        assertNull(MyselfData.getMyselfData(RuntimeEnvironment.getApplication()));

        // With no stored user the main screen opens the first screen and closes.
        MainActivity empty = Robolectric.buildActivity(MainActivity.class).create().get();
        assertEquals(FirstActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
        assertTrue(empty.isFinishing());
    }

    @Test
    public void logoutRowEndsTheTokenAndDeletesTheUser() {
        User user = TestSupport.signIn(TestSupport.account("out"));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListView list = (ListView) settings.findViewById(R.id.my_list);
        // Position 7 is taken to be the logout row. getView builds a fresh row, so performClick
        // reaches only a listener set on that row view, not the ListView's item click listener.
        list.getAdapter().getView(7, null, list).performClick();
        // The logout only goes ahead after the confirmation dialog's positive button is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        assertEquals(FirstActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
        // hasAccess is asked on the server, so false shows the token was ended there and not just
        // removed locally.
        assertFalse(UserApi.hasAccess(TestSupport.env(), TestSupport.api(R.string.has_access_api), user.getAccessToken()));
        assertNull(MyselfData.getMyselfData(settings));
    }
}
