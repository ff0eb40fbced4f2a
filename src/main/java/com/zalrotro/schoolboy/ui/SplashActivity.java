/*
 * Acts as the launch screen: on every start it picks a device id and runs a background
 * registration request, then moves on to EnterNameActivity. The id is the telephony device id when
 * READ_PHONE_STATE is granted; otherwise it is a UUID derived from Build fields. The id is handed
 * to the app's API interceptor before RegisterProcess starts. RegisterProcess gets a GCM token,
 * collects device, locale and time zone values, and calls the register API. Whether the call
 * succeeds or fails, it opens EnterNameActivity and finishes. A permission request path can show a
 * dialog that retries the request or closes the activity.
 */
package com.zalrotro.schoolboy.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.view.ContextThemeWrapper;

import com.zalrotro.schoolboy.App;
import com.zalrotro.schoolboy.R;
import com.zalrotro.schoolboy.api.ApiZalroTroTask;
import com.zalrotro.schoolboy.api.AuthModel;
import com.zalrotro.schoolboy.api.BaseModel;
import com.zalrotro.schoolboy.api.Logger;
import com.zalrotro.schoolboy.utils.CodeUtils;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.util.TimeZone;
import java.util.UUID;

public class SplashActivity extends BaseActivity {
    /**
     * Matched in onRequestPermissionsResult to recognise the phone-state permission reply.
     */
    private static final int REQUEST_READ_PHONE_STATE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with deactivateApp in onPause, so Facebook app events track when this screen is
        // in the foreground.
        AppEventsLogger.activateApp(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
            // Runs every time the activity starts, so coming back to it starts a new registration.
            register();
    }

    private void register() {
        String uuid = null;
        // The device id is read only with the permission granted; any exception is swallowed and
        // leaves uuid null, which triggers the fallback below.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {

            try {
                final TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                uuid = tm.getDeviceId();
            } catch (Exception e) {
            }
        }
        if (uuid == null) {
            uuid = UUID();
        }

        App.getInstance().getApiInterceptor().setDeviceId(uuid);
        RegisterProcess task = new RegisterProcess(this);
        task.execute();
    }

    public static String UUID() {
        // Builds "35" followed by seven digits, each the last digit of a Build field's length; a
        // BOARD of length 12 adds 2. The hash of that string and the hash of Build.SERIAL become
        // the two 64-bit halves of the UUID, so the same Build values always produce the same id.
        String m_szDevIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) +
                (Build.CPU_ABI.length() % 10) +
                (Build.DEVICE.length() % 10) + (Build.MANUFACTURER.length() % 10) +
                (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10);
        return new UUID(m_szDevIDShort.hashCode(), Build.SERIAL.hashCode()).toString();
    }

    private void checkPermission() {
        // Asks for the permission only when it is missing; otherwise registration runs straight
        // away.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_PHONE_STATE}, REQUEST_READ_PHONE_STATE);
        } else {
            register();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_READ_PHONE_STATE:
                // An empty grantResults array means the request was interrupted, and it is treated
                // like a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    register();
                } else {
                    new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.myDialog))
                            .setTitle(getString(R.string.dialog_alert_title))
                            .setMessage(getString(R.string.dialog_alert_content))
                            .setPositiveButton(getString(R.string.dialog_alert_try_again), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Asks again, or registers if the permission has since been
                                    // granted.
                                    checkPermission();
                                    dialog.dismiss();
                                }

                            })
                            .setNegativeButton(getString(R.string.dialog_alert_cancel), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Declining closes the splash screen without registering.
                                    finish();
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                }
                return;
        }
    }

    /**
     * As a static class it holds no implicit reference to SplashActivity; it reaches the activity
     * through the inherited weak reference.
     */
    private static class RegisterProcess extends ApiZalroTroTask<AuthModel, BaseActivity> {

        protected RegisterProcess(BaseActivity activity) {
            super(activity);
        }

        @Override
        public BaseModel<AuthModel> doInBackground() throws Exception {
            InstanceID instanceID = InstanceID.getInstance(mActivityWeakReference.get());
            // If getting a token fails, the request is still sent, with "NO_TOKEN" as the token;
            // the outcome is logged either way.
            String token = "NO_TOKEN";
            try {
                token = instanceID.getToken("YOUR_GCM_SENDER_ID", GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
                Logger.logEvent("eRegisterForPush", CodeUtils.paramsToMap("status", "success"));
            } catch (Exception e) {
                Logger.logEvent("eRegisterForPush", CodeUtils.paramsToMap("status", "fail"));
            }

            String model = Build.MANUFACTURER;
            String deviceModel = Build.DEVICE;
            String deviceName = CodeUtils.encodeParam("no_name");
            String deviceOs = String.valueOf(Build.VERSION.SDK_INT);
            String platform = "android";
            String rootCheck = "false";
            String locale = mApp.getResources().getConfiguration().locale.toString();
            String timeZone = TimeZone.getDefault().getID();
            // Whole hours, truncated by integer division: a raw offset of 19800000 ms gives 19800
            // s, then 5, so half-hour zones lose their fraction. The raw offset does not include
            // daylight saving time.
            String timeZoneOffset = String.valueOf(TimeZone.getDefault().getRawOffset() / 1000 / 3600);

            // Derived from the same values sent to register, plus a salt, and passed to register
            // as the last argument.
            String uId = generateUID("YOUR_UID_SALT", model, deviceModel, deviceName,
                    deviceOs, platform, rootCheck, locale, timeZone, timeZoneOffset, token);

            return mApp.getApi().register(
                    model,
                    deviceModel,
                    deviceName,
                    deviceOs,
                    platform,
                    rootCheck,
                    locale,
                    timeZone,
                    timeZoneOffset,
                    token,
                    uId);
        }

        @Override
        public void onException(Exception e, BaseActivity activity) {
            Logger.logError("ERROR: Auth failed", e);
            // A failed registration still leads to EnterNameActivity, so the app goes on without
            // it.
            EnterNameActivity.start(activity, true);
            activity.finish();
        }

        @Override
        public void onSuccess(BaseModel<AuthModel> result, BaseActivity activity) {
            // The returned AuthModel is not read here.
            EnterNameActivity.start(activity, true);
            activity.finish();
        }
    }
}
