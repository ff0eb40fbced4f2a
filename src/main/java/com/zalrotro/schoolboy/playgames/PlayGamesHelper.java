/*
 * Wraps a GoogleApiClient set up with the Plus and Games APIs for one Activity, which must forward
 * its onStart, onStop and onActivityResult calls here. A failed connection is handed to
 * BaseGameUtils with RC_SIGN_IN, the one request code onActivityResult acts on: OK reconnects,
 * cancel turns off the stored Play Games flag so onStart stops auto-connecting, and any other
 * result shows an error. Score submission and the leaderboard screen both require a live
 * connection.
 */
package com.zalrotro.schoolboy.playgames;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zalrotro.schoolboy.App;
import com.zalrotro.schoolboy.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;

public class PlayGamesHelper implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {
	private static final String LEADBOARD_ID = "YOUR_LEADERBOARD_ID";
	private static final int RC_SIGN_IN = 9001;
	private static final int RC_RESOLVE = 5000;

	private GoogleApiClient mGoogleApiClient;
	private final Activity mActivity;

	public PlayGamesHelper(Activity activity) {
		mActivity = activity;
		mGoogleApiClient = new GoogleApiClient.Builder(mActivity)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(Plus.API)
				.addScope(Plus.SCOPE_PLUS_LOGIN)
				.addApi(Games.API)
				.addScope(Games.SCOPE_GAMES)
				.build();
	}

	public void signIn() {
		// Unlike onStart, this ignores the stored enable flag, so it is the path for an explicit
		// sign-in request.
		if (!isSignedIn()) {
			mGoogleApiClient.connect();
		}
	}

	public void onStart() {
		// Auto-connects only while the user has not opted out; a cancelled sign-in clears this
		// flag in onActivityResult.
		if (!isSignedIn() && App.getInstance().getUserDataManager().isGooglePlayGamesEnable()) {
			mGoogleApiClient.connect();
		}
	}

	public void onStop() {
		if (mGoogleApiClient.isConnected()) {
			mGoogleApiClient.disconnect();
		}
	}

	@Override
	public void onConnected(Bundle bundle) {
	}

	@Override
	public void onConnectionSuspended(int i) {
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		BaseGameUtils.resolveConnectionFailure(
				mActivity, mGoogleApiClient, connectionResult, RC_SIGN_IN, mActivity.getString(R.string.sign_in_failed)
		);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Results for other codes, including the leaderboard's RC_UNUSED, are ignored here.
		if (requestCode == RC_SIGN_IN) {
			if (resultCode == Activity.RESULT_OK) {
				mGoogleApiClient.connect();
			} else if (resultCode == Activity.RESULT_CANCELED) {
				// Cancelling is stored as an opt-out, so later onStart calls no longer connect
				// automatically.
				App.getInstance().getUserDataManager().enableGooglePlayGames(false);
			} else {
				BaseGameUtils.showActivityResultError(mActivity, requestCode, resultCode, R.string.signin_other_error);
			}
		}
	}

	public void updateScore(long score) {
		if (isSignedIn()) {
			// The submission result is not checked, and nothing is sent while disconnected.
			Games.Leaderboards.submitScore(mGoogleApiClient, LEADBOARD_ID, score);
		}
	}

	public boolean isSignedIn() {
		return mGoogleApiClient != null && mGoogleApiClient.isConnected();
	}

	public void showLeaderBoard() {
		if (isSignedIn()) {
			mActivity.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient, LEADBOARD_ID), RC_UNUSED);
		} else {
			// The leaderboard is not opened after this connect succeeds, because onConnected is
			// empty; the user must call this again.
			mGoogleApiClient.connect();
		}
	}

	private static final int RC_UNUSED = 5001;
}
