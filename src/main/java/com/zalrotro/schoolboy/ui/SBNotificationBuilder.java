package com.zalrotro.schoolboy.ui;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.zalrotro.schoolboy.R;
import com.zalrotro.schoolboy.api.Logger;

/**
 * Builds the game's notifications. A tap opens MainActivity, which logs the given event and then
 * opens the link, if there is one.
 */
public class SBNotificationBuilder {
    private static final String EVENT_PARAM = "NOTIFICATION_EVENT_PARAM";
    private static final String LINK_PARAM = "NOTIFICATION_LINK_PARAM";

    public static Notification build(Context c, String title, String text, String link, String event) {
        Intent intent = new Intent(c, MainActivity.class);
        // The action keeps the PendingIntents of different events apart; extras alone do not.
        intent.setAction(event);
        intent.putExtra(EVENT_PARAM, event);
        intent.putExtra(LINK_PARAM, link);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(c, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        return new NotificationCompat.Builder(c)
                .setSmallIcon(R.drawable.icon_smile)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build();
    }

    /**
     * Called by MainActivity with the intent that started it; does nothing for other intents.
     */
    public static void onOpen(Activity activity, Intent intent) {
        String event = intent.getStringExtra(EVENT_PARAM);
        if (event == null) {
            return;
        }
        Logger.logEvent(event);
        String link = intent.getStringExtra(LINK_PARAM);
        if (!TextUtils.isEmpty(link)) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            } catch (ActivityNotFoundException e) {
                Logger.logError("NOTIFICATION_LINK_FAIL", e);
            }
        }
    }
}
