/*
 * Walks the name screen against a local ApiServer on port 8089. An empty name shakes the field and
 * the screen stays open. A padded name is trimmed, saved and opens MainActivity, and a second
 * start with a name already set finishes at once. MainActivity then posts the name with the device
 * id to the server, which is stopped in finally so the port is freed even when a check fails.
 */
package com.zalrotro.schoolboy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.zalrotro.schoolboy.App;
import com.zalrotro.schoolboy.R;
import com.zalrotro.schoolboy.model.UserDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class EnterNameActivityTest extends UiTestBase {

    @Test
    public void emptyNameShakesAndANameOpensTheGameWhereItIsSynced() throws Exception {
        ApiServer server = ApiServer.start(8089);
        try {
            final UserDataManager um = App.getInstance().getUserDataManager();
            // The device id set here is the one the final check expects to find in the name
            // request.
            App.getInstance().getApiInterceptor().setDeviceId("device-1");
            EnterNameActivity enter = start(EnterNameActivity.class, null);
            EditText name = (EditText) enter.findViewById(R.id.activity_enter_name_edit);
            enter.findViewById(R.id.activity_enter_name_ok).performClick();
            assertNotNull(name.getAnimation());
            assertFalse(enter.isFinishing());

            // The spaces around the name are trimmed before it is saved.
            name.setText(" Вася ");
            enter.findViewById(R.id.activity_enter_name_ok).performClick();
            assertEquals("Вася", um.getName());
            assertTrue(enter.isFinishing());
            Intent main = shadowOf(enter).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

            // Named already: the splash's start goes straight on.
            EnterNameActivity.start(enter, true);
            EnterNameActivity again = start(EnterNameActivity.class, shadowOf(enter).getNextStartedActivity());
            assertTrue(again.isFinishing());
            assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());

            start(MainActivity.class, main);
            // The name is sent in the background after MainActivity starts, so the test waits for
            // isSyncName before reading the server's calls.
            waitFor(um::isSyncName);
            assertTrue(server.getCalls().stream().anyMatch(c -> c.startsWith("POST /name device=device-1 {name=Вася,")));
        } finally {
            server.stop();
        }
    }
}
