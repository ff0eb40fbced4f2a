/*
 * Builds SplashActivity fully with Robolectric and waits until it finishes itself, then checks
 * what it sent and which activity it started. One launch reaches the running ApiServer and must
 * send a single /register call. The other stops the server first, and the launch must still end in
 * EnterNameActivity.
 */
package com.zalrotro.schoolboy.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.zalrotro.schoolboy.ui.EnterNameActivity;
import com.zalrotro.schoolboy.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends ServerTestBase {

    @Test
    public void registersWithoutPushTokenThenOpensEnterName() throws Exception {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(activity::isFinishing);

        List<String> register = calls("/register");
        assertEquals(1, register.size());
        // The trailing space in the expected fragment stops an id that only begins with UUID()
        // from matching.
        assertTrue(register.get(0), register.get(0).contains("device=" + SplashActivity.UUID() + " "));
        assertTrue(register.get(0), register.get(0).contains("platform=android,"));
        assertTrue(register.get(0), register.get(0).contains("token=NO_TOKEN,"));
        assertEnterNameStarted(activity);
    }

    @Test
    public void opensEnterNameWhenServerIsDown() throws Exception {
        // Stops the server before the launch, so registration has nothing to reach.
        mServer.stop();
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(activity::isFinishing);

        assertEnterNameStarted(activity);
    }

    private static void assertEnterNameStarted(SplashActivity activity) {
        // getNextStartedActivity takes the intent off the shadow's queue, so this helper checks
        // the first activity started after the launch.
        assertEquals(EnterNameActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
