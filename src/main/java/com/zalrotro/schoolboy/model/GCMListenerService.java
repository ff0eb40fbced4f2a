/*
 * Turns each incoming push message into a notification. The data bundle is read once into a
 * Message. Only messages whose alert flag is set post a system notification, after logging whether
 * the main activity was active. Other messages are received and dropped with no visible effect.
 */
package com.zalrotro.schoolboy.model;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.zalrotro.schoolboy.api.Logger;
import com.zalrotro.schoolboy.ui.MainActivity;
import com.zalrotro.schoolboy.ui.SBNotificationBuilder;
import com.google.android.gms.gcm.GcmListenerService;

public class GCMListenerService extends GcmListenerService {

    /**
     * Текст присланного оповещения.
     */
    public static class Message {

        /**
         * Параметры оповещения.
         * Пример:
         * =====================
         * title: "Test",
         * text: "Test plain text,
         * alert: true
         * link: ""
         * =====================
         */
        private Bundle mBundle;

        /**
         * Заголовок на Notification.
         */
        private final String title;
        /**
         * Текст на Notification.
         */
        private final String text;
        /**
         * Признак на отображени в Notification.
         */
        private final boolean alert;
        /**
         * Ссылка.
         */
        private final String link;
        /**
         * Текст на кнопке.
         */
        private final String buttonYes;
        /**
         * Текст на кнопке.
         */
        private final String buttonNo;

        public Message(Bundle bundle) {
            // The original bundle is kept, so getBundle still exposes keys this constructor does
            // not read into fields.
            mBundle = bundle;

            title = bundle.getString("title");
            text = bundle.getString("text");
            // Comparing against the literal keeps a missing key safe: a null value, "false" or
            // "TRUE" all give false, and only an exact "true" enables the notification.
            alert = "true".equals(bundle.getString("alert"));
            link = bundle.getString("link");
            // The default button captions apply only when the key is absent from the bundle.
            buttonYes = bundle.getString("by", "ОК");
            buttonNo = bundle.getString("bn", "ОТМЕНА");
        }

        public String getTitle() {
            return title;
        }

        public String getText() {
            return text;
        }

        public boolean isAlert() {
            return alert;
        }

        public String getLink() {
            return link;
        }

        public String getButtonYes() {
            return buttonYes;
        }

        public String getButtonNo() {
            return buttonNo;
        }

        public Bundle getBundle() {
            return mBundle;
        }
    }

    @Override
    public void onMessageReceived(String from, Bundle data) {
        Message message = new Message(data);
        if (message.isAlert()) {
            // The static flag is read at receive time and only chooses which event name is logged;
            // the notification is posted in both cases.
            if (MainActivity.isActive) {
                Logger.logEvent("eRecieveRemoteNotification_ACTIVE_APP");
            } else {
                Logger.logEvent("eRecieveRemoteNotification_INACTIVE_APP");
            }
            Notification notification = SBNotificationBuilder.build(getApplicationContext(), message.getTitle(), message.getText(), message.getLink(), "eRecieveRemoteNotification_OPEN_APP");
            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // The fixed id 2 means a new alert replaces one still shown with that id rather than
            // stacking.
            notificationManager.notify(2, notification);
        }
    }
}
