/*
 * Delivers a message intent to GCMListenerService through Robolectric and then reads the
 * notification manager's shadow. Sender, title and text are the same each time and only the alert
 * extra changes. With "true", title and text appear on notification id 2 and an inactive-app entry
 * is logged; with "false", no notification is posted.
 */
package com.zalrotro.schoolboy.model;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.zalrotro.schoolboy.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GCMListenerServiceTest {

    private ShadowNotificationManager push(String alert) {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("from", "YOUR_GCM_SENDER_ID")
                .putExtra("title", "Новости")
                .putExtra("text", "Завтра контрольная")
                .putExtra("alert", alert);
        // startCommand calls onStartCommand with flags 0 and start id 1, handing the service the
        // intent.
        Robolectric.buildService(GCMListenerService.class, push).create().startCommand(0, 1);
        return shadowOf((NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void alertShowsNotification2() {
        Notification notification = push("true").getNotification(2);

        assertEquals("Новости", shadowOf(notification).getContentTitle());
        assertEquals("Завтра контрольная", shadowOf(notification).getContentText());
        // Index 0 assumes this is the first SchoolBoy log entry in the test.
        assertEquals("eRecieveRemoteNotification_INACTIVE_APP", ShadowLog.getLogsForTag("SchoolBoy").get(0).msg);
    }

    @Test
    public void otherMessagesShowNothing() {
        assertTrue(push("false").getAllNotifications().isEmpty());
    }
}
