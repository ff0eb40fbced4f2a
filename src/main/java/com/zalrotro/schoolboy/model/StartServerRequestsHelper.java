/*
 * Fires a batch of background API calls when an activity starts: remote config, a server alert, an
 * own full-screen ad, a referral link, a rate-us check and, when needed, a name sync. Each request
 * is an ApiZalroTroTask. Its result is stored in the user data manager, posted on the EventBus or
 * shown as a dialog on the activity. Tasks that sleep inside doInBackground run on AsyncTask's
 * thread pool. The others use plain execute(), which queues them one after another on AsyncTask's
 * shared serial executor.
 */
package com.zalrotro.schoolboy.model;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.zalrotro.schoolboy.App;
import com.zalrotro.schoolboy.api.ApiZalroTroTask;
import com.zalrotro.schoolboy.api.ApiTask;
import com.zalrotro.schoolboy.api.BaseModel;
import com.zalrotro.schoolboy.api.Logger;
import com.zalrotro.schoolboy.api.SetNameTask;
import com.zalrotro.schoolboy.ui.ActivityState;
import com.zalrotro.schoolboy.ui.BaseActivity;
import com.zalrotro.schoolboy.ui.RateDialog;
import com.zalrotro.schoolboy.ui.events.OurAdsEvent;
import com.zalrotro.schoolboy.ui.events.ServerAlertEvent;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;

public class StartServerRequestsHelper {
    private OurAdsTask ourAdsTask;
    private final BaseActivity mActivity;

    public StartServerRequestsHelper(BaseActivity activity) {
        mActivity = activity;
    }

    public void onStart() {
        AlertTask alertTask = new AlertTask(mActivity);
        alertTask.execute();

        ConfigTask configTask = new ConfigTask(mActivity);
        configTask.execute();

        // Keeps repeated onStart calls from stacking ad tasks: a new one starts only when none
        // exists or the previous one has finished.
        if (ourAdsTask == null || ourAdsTask.getStatus() == AsyncTask.Status.FINISHED) {
            ourAdsTask = new OurAdsTask(mActivity);
            // Uses the thread pool because doInBackground may sleep for the ad's delay, and on the
            // serial executor that sleep would hold up every later execute() task.
            ourAdsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        // The referral link is requested only until the user data manager reports it as loaded.
        if (!App.getInstance().getUserDataManager().isRefLoaded()) {
            InviteFriendTask inviteFriendTask = new InviteFriendTask(mActivity);
            inviteFriendTask.execute();
        }

        CheckRateTask checkRateTask = new CheckRateTask(mActivity);
        // Uses the thread pool for the same reason as the ad task: the server can ask it to wait
        // before the dialog appears.
        checkRateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        UserDataManager um = App.getInstance().getUserDataManager();
        if (!um.isSyncName()) {
            SetNameTask setNameTask = new SetNameTask(mActivity, um.getName());
            setNameTask.execute();
        }
    }

    public void onStop() {
    }

    private static class ConfigTask extends ApiZalroTroTask<SBConfig, ActivityState> {
        public ConfigTask(ActivityState activity) {
            super(activity);
        }

        @Override
        public BaseModel<SBConfig> doInBackground() throws Exception {
            return App.getInstance().getApi().getConfig();
        }

        @Override
        protected void onPostExecute(ApiTask.Result<BaseModel<SBConfig>> baseModelResult) {
            // Checks the Result directly: the config is stored only when there is no exception, a
            // result and a non-null payload.
            if (baseModelResult.getException() == null && baseModelResult.getResult() != null &&
                    baseModelResult.getResult().getPayload() != null) {
                SBConfig config = baseModelResult.getResult().getPayload();
                App.getInstance().getUserDataManager().setConfig(config);
                Logger.logEvent("CONFIG_LOAD");
            }
        }

        @Override
        public void onException(Exception exception, ActivityState activity) {
        }
    }

    private static class AlertTask extends ApiZalroTroTask<SBAlert, ActivityState> {
        public AlertTask(ActivityState activity) {
            super(activity);
        }

        @Override
        public BaseModel<SBAlert> doInBackground() throws Exception {
            String uId = generateUID("ALERT_UID_SALT_PLACEHOLDER");
            return mApp.getApi().alert(uId);
        }

        @Override
        public void onSuccess(BaseModel<SBAlert> result, ActivityState activity) {
            super.onSuccess(result, activity);
            SBAlert.SBAlertInner alert = result.getPayload().getAlert();
            // A response whose inner alert is null posts no event.
            if (alert != null) {
                EventBus.getDefault().post(new ServerAlertEvent(alert));
            }
        }

        @Override
        public void onException(Exception exception, ActivityState activity) {
            Logger.logError("eServerAlert_FAILURE", exception);
        }
    }

    private static class OurAdsTask extends ApiZalroTroTask<SBOurAds, BaseActivity> {
        public OurAdsTask(BaseActivity activity) {
            super(activity);
        }

        @Override
        public BaseModel<SBOurAds> doInBackground() throws Exception {
            BaseModel<SBOurAds> result = mApp.getApi().ourAds(mApp.getResources().getConfiguration().locale.toString(), "fs", false);
            // The checks run only for an "OK" result code, and other responses are returned as
            // they are.
            if ("OK".equals(result.getResultCode())) {
                String adsLater = mApp.getUserDataManager().getOurLaterAds();
                String adsShow = mApp.getUserDataManager().getOurShowAds();
                SBOurAds sbOurAds = result.getPayload();

                // Throws to drop an ad that has no redirect link.
                if (TextUtils.isEmpty(sbOurAds.getAds_fs().getRedirect_link())) {
                    throw new Exception();
                }

                // an ad that has already been shown is not offered again
                if (adsShow.equals(sbOurAds.getAds_fs().getRedirect_link())) {
                    throw new Exception();
                }

                // Waits before delivering the ad: first_time seconds for a link other than the one
                // from getOurLaterAds, and other_time seconds when it is that link. For example,
                // first_time 20 sleeps 20000 ms.
                if (!adsLater.equals(sbOurAds.getAds_fs().getRedirect_link())) {
                    Thread.sleep(sbOurAds.getTiming().getFirst_time() * 1000L);
                } else {
                    Thread.sleep(sbOurAds.getTiming().getOther_time() * 1000L);
                }
            }
            return result;
        }

        @Override
        public void onException(Exception exception, BaseActivity activity) {
        }

        @Override
        protected void onPostExecute(ApiTask.Result<BaseModel<SBOurAds>> baseModelResult) {
            if (baseModelResult.getException() == null && baseModelResult.getResult() != null) {
                SBOurAds sbOurAds = baseModelResult.getResult().getPayload();

                // Prefetches the icon into Picasso's cache and posts the event only after it
                // loads. postSticky keeps the event for subscribers that register later.
                Picasso.with(App.getInstance())
                        .load(sbOurAds.getAds_fs().getIcon_link())
                        .fetch(new Callback() {
                            @Override
                            public void onSuccess() {
                                EventBus.getDefault().postSticky(new OurAdsEvent(sbOurAds));
                            }

                            @Override
                            public void onError() {
                                Logger.logError("OUR_FULLSCREEN_ADS_IMAGE__LOADING_FAIL", new Exception(sbOurAds.getAds_fs().getIcon_link()));
                            }
                        });
            }
        }
    }

    public static class InviteFriendTask extends ApiZalroTroTask<SBRef, ActivityState> {
        private static final String PLATFORM = "android";
        private static final String LINK = "link";

        public InviteFriendTask(ActivityState activity) {
            super(activity);
        }

        @Override
        public BaseModel<SBRef> doInBackground() throws Exception {
            String uId = generateUID("REF_UID_SALT_PLACEHOLDER", PLATFORM);
            return mApp.getApi().ref(LINK, PLATFORM, uId);
        }

        @Override
        public void onException(Exception exception, ActivityState activity) {
        }

        @Override
        protected void onPostExecute(ApiTask.Result<BaseModel<SBRef>> baseModelResult) {
            super.onPostExecute(baseModelResult);
            // Only a call with no exception and a result stores the link.
            if (baseModelResult.getException() == null && baseModelResult.getResult() != null) {
                mApp.getUserDataManager().setRef(baseModelResult.getResult().getPayload().getLink());
            }
        }
    }

    public static class CheckRateTask extends ApiZalroTroTask<SBRate, BaseActivity> {

        public CheckRateTask(BaseActivity activity) {
            super(activity);
        }

        @Override
        public BaseModel<SBRate> doInBackground() throws Exception {
            String uId = generateUID("RATE_UID_SALT_PLACEHOLDER");
            BaseModel<SBRate> model = mApp.getApi().rate(uId);
            // When status is true, waits the server's delay in seconds on the background thread
            // before onSuccess shows the dialog. For example, delay 60 sleeps 60000 ms.
            if (model.getPayload().isStatus()) {
                Thread.sleep(model.getPayload().getDelay() * 1000L);
            }
            return model;
        }

        @Override
        public void onException(Exception exception, BaseActivity activity) {
        }

        @Override
        public void onSuccess(BaseModel<SBRate> result, BaseActivity activity) {
            super.onSuccess(result, activity);
            // Shows RateDialog on the task's activity; status false shows nothing.
            if (result.getPayload().isStatus()) {
                RateDialog rateDialog = new RateDialog();
                rateDialog.show(activity.getSupportFragmentManager(), "RateDialog");
            }
        }
    }


}
