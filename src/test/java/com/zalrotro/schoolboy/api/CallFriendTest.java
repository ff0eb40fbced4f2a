/*
 * Drives UserActivity for a friend marked as a VK friend. The activity is started from the intent
 * that a bare host activity fires. After the call button is pressed, the button must be disabled
 * at once, a success toast must appear once the server answers, and the server must have received
 * exactly one /call_friend request carrying friend_id=42 and a uid.
 */
package com.zalrotro.schoolboy.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Button;

import com.zalrotro.schoolboy.App;
import com.zalrotro.schoolboy.R;
import com.zalrotro.schoolboy.ui.UserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CallFriendTest extends ServerTestBase {

    @Test
    public void callingAVkFriendReachesTheServerAndSaysSo() throws Exception {
        UserModel friend = new UserModel();
        friend.setUser_id("42");
        friend.setName("Петя");
        friend.setLevel(3);
        friend.setIsVkFriend(true);
        // UserActivity.start needs a live activity to launch from. Robolectric records that launch
        // instead of performing it, so the intent is then read back with getNextStartedActivity.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UserActivity.start(host, friend);
        ActivityController<UserActivity> controller = Robolectric.buildActivity(UserActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        try {
            Button call = (Button) controller.get().findViewById(R.id.call_friend);
            call.performClick();
            // The button is checked right after the click, before any answer arrives, so it is
            // disabled while the request is in flight.
            assertFalse(call.isEnabled());
            waitFor(() -> App.getInstance().getString(R.string.call_friend_success)
                    .equals(ShadowToast.getTextOfLatestToast()));

            // calls() gives the requests the test server recorded for that path, and exactly one
            // is expected from a single click.
            assertEquals(1, calls("/call_friend").size());
            assertTrue(calls("/call_friend").get(0).contains("{friend_id=42, uid="));
        } finally {
            // its HomeFragment stays on the EventBus while started
            controller.pause().stop().destroy();
        }
    }
}
