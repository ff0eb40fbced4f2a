package com.zalrotro.schoolboy.playgames;

import android.app.Activity;
import android.content.IntentSender;
import android.support.v7.app.AlertDialog;
import android.view.ContextThemeWrapper;

import com.zalrotro.schoolboy.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Sign-in failures of the Play Games client: start the fix the result offers, else tell the user.
 */
public class BaseGameUtils {

    /**
     * Returns true when a resolution was started; its result comes back to the activity's
     * onActivityResult under requestCode.
     */
    public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client, ConnectionResult result,
                                                   int requestCode, String fallbackErrorMessage) {
        if (result.hasResolution()) {
            try {
                result.startResolutionForResult(activity, requestCode);
                return true;
            } catch (IntentSender.SendIntentException e) {
                // The resolution is gone: try connecting again.
                client.connect();
                return false;
            }
        }
        showAlert(activity, fallbackErrorMessage);
        return false;
    }

    public static void showActivityResultError(Activity activity, int requestCode, int activityResponse, int errorDescriptionResId) {
        showAlert(activity, activity.getString(errorDescriptionResId));
    }

    private static void showAlert(Activity activity, String message) {
        new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.myDialog))
                .setMessage(message)
                .setNeutralButton(R.string.main_ok, null)
                .show();
    }
}
