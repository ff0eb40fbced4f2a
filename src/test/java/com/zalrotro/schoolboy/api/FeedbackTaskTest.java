/*
 * Runs FeedbackTask's rating and star-cancel calls against the local ApiServer, then runs a rate
 * check. The two /feedback posts are read back as the server printed them, and the check must
 * leave no RateDialog fragment behind.
 */
package com.zalrotro.schoolboy.api;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalrotro.schoolboy.model.SBRate;
import com.zalrotro.schoolboy.model.StartServerRequestsHelper;
import com.zalrotro.schoolboy.ui.BaseActivity;
import com.zalrotro.schoolboy.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTaskTest extends ServerTestBase {

    @Test
    public void ratingsReachTheServerAndStopTheRateDialog() throws Exception {
        BaseActivity activity = Robolectric.buildActivity(SplashActivity.class).create().get();

        FeedbackTask.rate("5", activity);
        FeedbackTask.cancelStar(activity);
        // Waiting for both posts keeps the get(0) and get(1) checks from reading a half-filled
        // list; those checks assume the calls were recorded in order.
        waitFor(() -> calls("/feedback").size() == 2);
        List<String> feedback = calls("/feedback");
        assertTrue(feedback.get(0), feedback.get(0).contains("{rating=5, text=, uid="));
        assertTrue(feedback.get(1), feedback.get(1).contains("{rating=0, text=, uid="));

        // a device that sent feedback is not asked to rate again
        final boolean[] checked = new boolean[1];
        // The subclass sets checked[0] only after the helper's own onSuccess has run, so the wait
        // below ends once that handling is done; the one-element array gives the inner class a
        // final holder it can write to.
        new StartServerRequestsHelper.CheckRateTask(activity) {
            @Override
            public void onSuccess(BaseModel<SBRate> result, BaseActivity a) {
                super.onSuccess(result, a);
                checked[0] = true;
            }
        }.execute();
        waitFor(() -> checked[0]);
        // Applies any pending fragment transaction, so a dialog added by onSuccess would be found
        // by the lookup below.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("RateDialog"));
    }
}
