/*
 * Drives PlayGamesHelper in an Activity built by Robolectric, with GoogleApiClient.failNextConnect
 * making the next connect fail with a chosen ConnectionResult. The tests check auto sign-in in
 * onStart and the best score carried to the leaderboard intent. They also check that a cancelled
 * sign-in turns auto sign-in off in UserDataManager and that errors show in dialogs. Answers from
 * the sign-in screen are fed back through onActivityResult with the request code the helper used.
 */
package com.zalrotro.schoolboy.playgames;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.zalrotro.schoolboy.App;
import com.zalrotro.schoolboy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayGamesHelperTest {
    private Activity mActivity;
    private PlayGamesHelper mHelper;

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).create().get();
        mHelper = new PlayGamesHelper(mActivity);
    }

    @After
    public void tearDown() {
        // Passes null after each test so that a planned failure does not carry over into the next
        // one.
        GoogleApiClient.failNextConnect(null);
    }

    /**
     * Plans the next connect to fail with result, runs onStart so the helper tries to connect, and
     * checks that it ends signed out.
     */
    private void failSignIn(ConnectionResult result) {
        GoogleApiClient.failNextConnect(result);
        mHelper.onStart();
        assertFalse(mHelper.isSignedIn());
    }

    /**
     * Returns the request code the sign-in screen was started for.
     */
    private int openSignInScreen() {
        failSignIn(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED,
                PendingIntent.getActivity(mActivity, 0, new Intent("SIGN_IN"), 0)));
        // A SIGN_IN_REQUIRED result carrying a PendingIntent makes the helper launch that intent
        // for a result; the request code read from the shadow lets a test answer through
        // onActivityResult.
        return shadowOf(mActivity).getLastIntentSenderRequest().requestCode;
    }

    private String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void signsInOnStartAndShowsTheBestScore() {
        mHelper.onStart();
        // The later and lower 900 does not replace 1200: the leaderboard intent carries the best
        // score.
        mHelper.updateScore(1200);
        mHelper.updateScore(900);
        mHelper.showLeaderBoard();

        Intent leaderboard = shadowOf(mActivity).getNextStartedActivity();
        assertEquals("YOUR_LEADERBOARD_ID", leaderboard.getStringExtra(Games.EXTRA_LEADERBOARD_ID));
        assertEquals(1200, leaderboard.getLongExtra(Games.EXTRA_PLAYER_SCORE, 0));
    }

    @Test
    public void noAutoSignInWhileDisabledButTheLeaderboardButtonSignsIn() {
        // With auto sign-in off, onStart stays signed out and the 500 sent then is dropped. The
        // first leaderboard tap only signs in, and the second opens the board without a score.
        App.getInstance().getUserDataManager().enableGooglePlayGames(false);
        mHelper.onStart();
        assertFalse(mHelper.isSignedIn());
        mHelper.updateScore(500);

        mHelper.showLeaderBoard();
        assertTrue(mHelper.isSignedIn());
        assertNull(shadowOf(mActivity).getNextStartedActivity());

        // the score sent while signed out was dropped
        mHelper.showLeaderBoard();
        assertFalse(shadowOf(mActivity).getNextStartedActivity().hasExtra(Games.EXTRA_PLAYER_SCORE));
    }

    @Test
    public void cancelledSignInTurnsAutoSignInOff() {
        int requestCode = openSignInScreen();

        // Cancelling the sign-in screen clears the stored setting, so the following onStart no
        // longer connects.
        mHelper.onActivityResult(requestCode, Activity.RESULT_CANCELED, null);
        mHelper.onStart();

        assertFalse(App.getInstance().getUserDataManager().isGooglePlayGamesEnable());
        assertFalse(mHelper.isSignedIn());
    }

    @Test
    public void signInDoneConnects() {
        int requestCode = openSignInScreen();

        mHelper.onActivityResult(requestCode, Activity.RESULT_OK, null);

        assertTrue(mHelper.isSignedIn());
    }

    @Test
    public void errorsAreShownInDialogs() {
        failSignIn(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
        assertEquals(mActivity.getString(R.string.sign_in_failed), dialogMessage());

        int requestCode = openSignInScreen();
        // Any other result code shows the generic error but leaves auto sign-in on; only a cancel
        // turns it off.
        mHelper.onActivityResult(requestCode, Activity.RESULT_FIRST_USER, null);
        assertEquals(mActivity.getString(R.string.signin_other_error), dialogMessage());
        assertTrue(App.getInstance().getUserDataManager().isGooglePlayGamesEnable());
    }
}
