package com.eldelor.hecameandroidscratch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.avos.avoscloud.AVOSCloud;
import com.eldelor.hecameandroidscratch.activity.FirstActivity;
import com.eldelor.hecameandroidscratch.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The start of the program. Also the README's start command: it brings up the stub server,
 * launches the launcher activity of a fresh install and prints what the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void freshInstallStartsOnTheFirstScreen() {
        TestSupport.env();
        assertNotNull(HecameApplication.getHecameListManager());
        assertNotNull(HecameApplication.getHecameInboxManager());
        assertNotNull(HecameApplication.getHecameLimitationManager());
        assertNotNull(HecameApplication.getIwxapi());
        assertNotNull(AVOSCloud.applicationContext);

        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = TestSupport.nextStarted();
        assertEquals(FirstActivity.class.getName(), next.getComponent().getClassName());

        // The first screen's background pans for ever: frames come only when the test advances the clock.
        ShadowChoreographer.setPaused(true);
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class, next).setup().get();
        System.out.println("First screen shows: " + TestSupport.texts(first));
        assertTrue(TestSupport.texts(first).size() >= 2);
    }
}
