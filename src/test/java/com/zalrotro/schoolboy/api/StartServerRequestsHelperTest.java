/*
 * Runs StartServerRequestsHelper.onStart from an EnterNameActivity against the local ApiServer and
 * checks where each reply ends up. Alerts and ads come in as EventBus events caught by this class,
 * while config, referrer and name sync land in UserDataManager, and a RateDialog fragment is
 * shown. Each test registers this class with EventBus itself. The @After hook unregisters it and
 * drops the sticky ad, so neither leaks into the next test.
 */
package com.zalrotro.schoolboy.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalrotro.schoolboy.App;
import com.zalrotro.schoolboy.model.SBOurAds;
import com.zalrotro.schoolboy.model.StartServerRequestsHelper;
import com.zalrotro.schoolboy.model.UserDataManager;
import com.zalrotro.schoolboy.ui.BaseActivity;
import com.zalrotro.schoolboy.ui.EnterNameActivity;
import com.zalrotro.schoolboy.ui.RateDialog;
import com.zalrotro.schoolboy.ui.events.OurAdsEvent;
import com.zalrotro.schoolboy.ui.events.ServerAlertEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartServerRequestsHelperTest extends ServerTestBase {
    /**
     * Alert events received; the count shows how many alerts the server let through.
     */
    private final List<ServerAlertEvent> mAlerts = new ArrayList<>();
    /**
     * One entry per ad event: the event if it was still the sticky one on delivery, otherwise
     * null.
     */
    private final List<OurAdsEvent> mStickyAds = new ArrayList<>();

    @Subscribe
    public void onEvent(ServerAlertEvent event) {
        mAlerts.add(event);
    }

    // first in line: a subscriber (MainActivity) removes the sticky ad once it has it
    @Subscribe(priority = 1)
    public void onEvent(OurAdsEvent event) {
        // The identity check against getStickyEvent shows the ad was posted sticky and not yet
        // removed by another subscriber.
        mStickyAds.add(EventBus.getDefault().getStickyEvent(OurAdsEvent.class) == event ? event : null);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
        // A sticky event stays on the default bus after the test and would be handed to the next
        // subscriber that registers.
        EventBus.getDefault().removeStickyEvent(OurAdsEvent.class);
    }

    @Test
    public void startLoadsEverythingFromTheServer() throws Exception {
        EventBus.getDefault().register(this);
        final UserDataManager um = App.getInstance().getUserDataManager();
        um.setName("Вася");
        BaseActivity activity = Robolectric.buildActivity(EnterNameActivity.class).setup().get();
        StartServerRequestsHelper helper = new StartServerRequestsHelper(activity);

        helper.onStart();
        // Waits on the name sync flag and the first ad event; the checks below assume the other
        // start requests are done by then.
        waitFor(() -> um.isSyncName() && !mStickyAds.isEmpty());

        assertEquals(1, mAlerts.size());
        assertEquals("Подарок", mAlerts.get(0).getAlertInner().getTitle());
        // 30 is the value this config field must take from the /config reply.
        assertEquals(30, um.getConfig().getGoldCoinsForLevelUnlock());
        assertNotNull(mStickyAds.get(0));
        SBOurAds.AdsFs ad = mStickyAds.get(0).getSbOurAds().getAds_fs();
        assertEquals("http://localhost:8089/ad_icon.png", ad.getIcon_link());
        // The referrer ends with DEVICE, the id ServerTestBase set on the API interceptor.
        assertEquals("https://play.google.com/store/apps/details?id=com.zalrotro.schoolboy&referrer=" + DEVICE,
                um.getRef());
        RateDialog rateDialog = (RateDialog) activity.getSupportFragmentManager().findFragmentByTag("RateDialog");
        // If the fragment is missing, rateDialog is null and the test fails here with an exception
        // rather than an assertion.
        assertTrue(rateDialog.getDialog().isShowing());
        assertTrue(calls("/name").get(0).contains("{name=Вася,"));

        // the next start gets no alert: the server shows each one once
        helper.onStart();
        // the alert's result is posted before the next task starts
        waitFor(() -> calls("/config").size() == 2 && mStickyAds.size() == 2);
        // The second start still calls /alert, but mAlerts stays at one, so no alert event was
        // posted for that reply.
        assertEquals(2, calls("/alert").size());
        assertEquals(1, mAlerts.size());
    }

    /**
     * A postponed ad link is set first; /rate must still be reached well inside 5 s, and the ad
     * event must still come later.
     */
    @Test
    public void aPostponedAdWaitsWithoutHoldingUpTheOtherRequests() throws Exception {
        EventBus.getDefault().register(this);
        App.getInstance().getUserDataManager().setOurLaterAds("https://play.google.com/store/apps/details?id=com.zalrotro.schoolgirl");
        BaseActivity activity = Robolectric.buildActivity(EnterNameActivity.class).setup().get();
        long start = System.currentTimeMillis();

        new StartServerRequestsHelper(activity).onStart();
        waitFor(() -> calls("/rate").size() == 1);
        // the stand-in's other_time is 5 s
        assertTrue(System.currentTimeMillis() - start < 5000);
        // The ad only has to arrive within waitFor's limit of about ten seconds.
        waitFor(() -> !mStickyAds.isEmpty());
    }
}
