/*
 * Posts a reminder notification when an alarm fires, and schedules or cancels that alarm. setAlarm
 * registers a one-shot AlarmManager alarm that broadcasts to this receiver. onReceive builds the
 * text from a random message plus a random emoji, and cancelAlarm removes a pending alarm.
 */
package com.zalrotro.schoolboy.model;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.zalrotro.schoolboy.R;
import com.zalrotro.schoolboy.ui.SBNotificationBuilder;
import com.zalrotro.schoolboy.utils.CodeUtils;

public class StepsAlarmReceiver  extends WakefulBroadcastReceiver {


    private PendingIntent mAlarmIntent;
    private AlarmManager mAlarmManager;

    private static String[] MESSAG_SMILES = {"\uD83D\uDE04", "\uD83D\uDE0E",  "\uD83D\uDE0B", "\uD83D\uDE1C", "\uD83C\uDFAE", "\uD83D\uDCDA","\uD83D\uDE0A"};

    @Override
    public void onReceive(Context context, Intent intent) {
        String[] messages = context.getResources().getStringArray(R.array.step_notification_messages);

        // Picks a random message from the string array and appends one random emoji.
        String contentText = messages[CodeUtils.rndInt(messages.length)] + MESSAG_SMILES[CodeUtils.rndInt(MESSAG_SMILES.length)];

        Notification notification = SBNotificationBuilder.build(context, context.getString(R.string.app_name), contentText, null, "eRecieveLocalNotification_OPEN_APP");

        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Uses fixed notification ID 1, so each new reminder replaces the previous one instead of
        // stacking.
        notificationManager.notify(1, notification);
    }

    public void setAlarm(Context c, long delay) {
        mAlarmManager = (AlarmManager)c.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(c, StepsAlarmReceiver.class);
        // Uses request code 0 and the same explicit intent each time, so a new setAlarm replaces
        // any pending alarm.
        mAlarmIntent = PendingIntent.getBroadcast(c, 0, intent, 0);

        // delay is in milliseconds from now on the elapsed-realtime clock, which keeps counting
        // during sleep, and the WAKEUP type wakes the device to deliver the alarm.
        mAlarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delay, mAlarmIntent);
    }

    public void cancelAlarm(Context c) {
        // The PendingIntent equals the one setAlarm made, so this also cancels an alarm set before
        // the process was restarted.
        AlarmManager alarmManager = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(PendingIntent.getBroadcast(c, 0, new Intent(c, StepsAlarmReceiver.class), 0));
    }

}
