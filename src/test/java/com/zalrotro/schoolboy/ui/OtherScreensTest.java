/*
 * Covers screens outside the main game flow: the full-screen ad raised by a sticky OurAdsEvent,
 * the rate and feedback dialogs, the war dialog's store link, another player's profile in
 * UserActivity, and step recovery with its alarm and notification after the game was closed.
 * Activities are started with the UiTestBase helpers. The started intents, toasts, alarms,
 * notifications and logs are read from Robolectric shadows.
 */
package com.zalrotro.schoolboy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;

import com.google.gson.Gson;
import com.zalrotro.schoolboy.App;
import com.zalrotro.schoolboy.R;
import com.zalrotro.schoolboy.api.UserModel;
import com.zalrotro.schoolboy.model.SBOurAds;
import com.zalrotro.schoolboy.model.UserDataManager;
import com.zalrotro.schoolboy.ui.events.OurAdsEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest extends UiTestBase {
    private final Application app = App.getInstance();
    private final UserDataManager um = App.getInstance().getUserDataManager();

    @Test
    public void ourAdScreenStoresLaterOnCloseAndShownOnTap() {
        String link = "https://ads.example/game";
        // Gson's fromJson reads this single-quoted JSON leniently.
        SBOurAds ads = new Gson().fromJson("{'ads-fs':{'app_id':'game','icon_id':'1','redirect_link':'" + link
                + "','icon_link':'http://localhost:8089/ad_icon.png'},'timing':{}}", SBOurAds.class);
        EventBus.getDefault().postSticky(new OurAdsEvent(ads));
        MainActivity main = startMain();
        // MainActivity takes the sticky event off the bus and starts the ad screen; that intent is
        // reused below to open the screen twice.
        assertNull(EventBus.getDefault().getStickyEvent(OurAdsEvent.class));
        Intent intent = shadowOf(main).getNextStartedActivity();

        OurAdsActivity ad = start(OurAdsActivity.class, intent);
        View image = ad.findViewById(R.id.activity_our_ads_image);
        ((ViewGroup) image.getParent()).getChildAt(1).performClick();
        assertEquals(link, um.getOurLaterAds());
        assertTrue(ad.isFinishing());

        ad = start(OurAdsActivity.class, intent);
        // A tap on the image records the link as shown and opens it.
        ad.findViewById(R.id.activity_our_ads_image).performClick();
        assertEquals(link, um.getOurShowAds());
        assertEquals(Uri.parse(link), shadowOf(ad).getNextStartedActivity().getData());
    }

    @Test
    public void rateShakesAsksFeedbackOrOpensTheStore() throws Exception {
        MainActivity main = startMain();
        new RateDialog().show(main.getSupportFragmentManager(), "RateDialog");
        idle(0);
        View rate = dialogView(main, "RateDialog");
        RatingBar bar = (RatingBar) rate.findViewById(R.id.dialog_rate_bar);
        // With no stars chosen, the rate button only shakes the bar.
        rate.findViewById(R.id.dialog_rate_rate).performClick();
        assertNotNull(bar.getAnimation());
        // Three stars close the rating and open FeedbackDialog; four stars, further down, open the
        // game's store page instead.
        bar.setRating(3);
        rate.findViewById(R.id.dialog_rate_rate).performClick();
        idle(0);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("RateDialog"));

        View feedback = dialogView(main, "FeedbackDialog");
        EditText text = (EditText) feedback.findViewById(R.id.dialog_feedback_text);
        // An empty feedback shakes the text field; once there is text, the dialog closes and sends
        // it.
        feedback.findViewById(R.id.dialog_feedback_send).performClick();
        assertNotNull(text.getAnimation());
        text.setText("Мало уровней");
        feedback.findViewById(R.id.dialog_feedback_send).performClick();
        idle(0);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("FeedbackDialog"));
        // no server here: the failed send is told in a toast
        waitFor(() -> "Нет связи с сервером".equals(ShadowToast.getTextOfLatestToast()));

        new RateDialog().show(main.getSupportFragmentManager(), "RateDialog");
        idle(0);
        ((RatingBar) dialogView(main, "RateDialog").findViewById(R.id.dialog_rate_bar)).setRating(4);
        dialogView(main, "RateDialog").findViewById(R.id.dialog_rate_rate).performClick();
        assertEquals(Uri.parse("market://details?id=com.zalrotro.schoolboy"), shadowOf(main).getNextStartedActivity().getData());
    }

    @Test
    public void warDialogOpensTheStoreWhenTheGameIsAbsent() {
        MainActivity main = startMain();
        main.findViewById(R.id.main_menu_war).performClick();
        idle(0);
        // The companion game is not installed here, so the open button goes to its store page.
        dialogView(main, WarDialog.WAR_DIALOG).findViewById(R.id.dialog_war_open).performClick();
        assertEquals(Uri.parse("market://details?id=com.zalrotro.schoolboybattle"), shadowOf(main).getNextStartedActivity().getData());
    }

    /**
     * Builds another player's profile and opens UserActivity from an EnterNameActivity, using the
     * intent that UserActivity.start fires from it.
     */
    private UserActivity showUser(boolean vkFriend) {
        UserModel user = new UserModel();
        user.setName("Вася");
        user.setLevel(20);
        user.setClassParam("3");
        user.setImpress("grandma_style");
        user.setIsVkFriend(vkFriend);
        EnterNameActivity caller = start(EnterNameActivity.class, null);
        UserActivity.start(caller, user);
        return start(UserActivity.class, shadowOf(caller).getNextStartedActivity());
    }

    @Test
    public void userActivityShowsAnotherPlayerWithCallButtonForVkFriend() {
        UserActivity friend = showUser(true);
        // The title uses the level, 20, while the user_level view shows the class parameter, 3.
        assertEquals("Вася, уровень 20", text(friend, R.id.activity_user_title));
        assertEquals("Вася", text(friend, R.id.user_name));
        assertEquals("3", text(friend, R.id.user_level));
        assertEquals(View.GONE, friend.findViewById(R.id.selfi_button).getVisibility());
        assertEquals(View.VISIBLE, friend.findViewById(R.id.call_friend).getVisibility());
        assertEquals(View.GONE, showUser(false).findViewById(R.id.call_friend).getVisibility());

        // turned: the restored profile is the only one
        ActivityController<UserActivity> turned = Robolectric.buildActivity(UserActivity.class, friend.getIntent()).setup().recreate();
        assertEquals(1, turned.get().getSupportFragmentManager().getFragments().size());
        turned.pause().stop().destroy();
    }

    @Test
    public void closedGameRecoversStepsAndItsAlarmNotificationOpensTheGame() throws Exception {
        um.getStepsParam().setValue(100);
        // The steps are set to 100 with the closing time 5 minutes back, so startMain credits one
        // step for each minute closed.
        um.setAppClosingTime(System.currentTimeMillis() - 5 * 60 * 1000);
        startMain();
        long steps = um.getStepsParam().getValue();
        // 5 minutes closed; the running timer adds its first one a minute later
        assertEquals(105, steps);

        stopScreens();
        // stopScreens leaves an alarm for when the steps reach 200 at one a minute: with 105 steps
        // it is 95 minutes away, checked to within a second.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        long steps2 = um.getStepsParam().getValue();
        assertEquals((200 - steps2) * 60 * 1000, alarm.getTriggerAtMs() - SystemClock.elapsedRealtime(), 1000);
        // Firing the alarm posts notification 1, titled with the game's name, with a text that
        // begins with one of the step messages. Its content intent opens MainActivity, which logs
        // the open event.
        alarm.operation.send();
        idle(0);

        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
        assertEquals("Школьник", shadowOf(notification).getContentTitle());
        String text = shadowOf(notification).getContentText().toString();
        assertTrue(text, Arrays.stream(app.getResources().getStringArray(R.array.step_notification_messages)).anyMatch(text::startsWith));
        start(MainActivity.class, shadowOf(notification.contentIntent).getSavedIntent());
        assertTrue(ShadowLog.getLogsForTag("SchoolBoy").stream().anyMatch(l -> l.msg.equals("eRecieveLocalNotification_OPEN_APP")));
    }
}
