/*
 * Robolectric test that walks the first launch from end to end against a local ApiServer on port
 * 8089. SplashActivity must start EnterNameActivity. Entering a name and pressing OK must start
 * MainActivity, and the visible text of that screen must contain the name. Each screen is started
 * from the intent that the previous screen fired, and the test finds that intent by polling.
 */
package com.zalrotro.schoolboy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrotro.schoolboy.ui.EnterNameActivity;
import com.zalrotro.schoolboy.ui.MainActivity;
import com.zalrotro.schoolboy.ui.SplashActivity;
import com.zalrotro.schoolboy.ui.UiTestBase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import server.ApiServer;

/**
 * The start of the game, as the README runs it: the server stand-in, the launcher SplashActivity
 * (registration), the name screen and the main screen, whose text is printed. UiTestBase binds
 * the billing stand-in (the host's part) and closes the screens afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends UiTestBase {
    private final ApiServer mServer = ApiServer.start(8089);

    @After
    public void stopServer() {
        mServer.stop();
    }

    @Test
    public void startsThroughTheNameScreenToTheMainScreen() throws Exception {
        SplashActivity splash = start(SplashActivity.class, null);
        // The splash screen talks to the server before it moves on, so its next intent appears
        // only after background work and looper turns.
        Intent next = nextStarted(splash);
        assertEquals(EnterNameActivity.class.getName(), next.getComponent().getClassName());

        EnterNameActivity enterName = start(EnterNameActivity.class, next);
        ((EditText) enterName.findViewById(R.id.activity_enter_name_edit)).setText("Вася");
        enterName.findViewById(R.id.activity_enter_name_ok).performClick();
        next = nextStarted(enterName);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = start(MainActivity.class, next);
        // Advancing the main looper lets posted UI work fill the screen before its text is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        StringBuilder screen = new StringBuilder();
        collectText(main.getWindow().getDecorView(), screen);
        System.out.println("Main screen:" + screen);
        assertTrue(screen.toString(), screen.toString().contains("Вася"));
    }

    private static Intent nextStarted(Activity activity) throws InterruptedException {
        Intent next = null;
        // The loop tries up to 200 times with a 50 ms sleep each time, about 10 seconds of real
        // time, and advances the looper 100 ms on each round. If nothing starts, it returns null
        // and the caller then fails at getComponent().
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    private static void collectText(View view, StringBuilder out) {
        // Both INVISIBLE and GONE views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A TextView (buttons and edit fields included) with text is appended as " | text". One
        // with empty text adds nothing, because it is not a ViewGroup.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" | ").append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
