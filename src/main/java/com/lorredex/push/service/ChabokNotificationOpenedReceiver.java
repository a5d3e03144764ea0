/*
 * Handles broadcasts from notification clicks. It logs the intent, passes it to
 * ChabokFirebaseMessaging.handleClickNotification, and dismisses the notification only for
 * action-button taps.
 */
package com.lorredex.push.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationManagerCompat;

import com.lorredex.push.ChabokFirebaseMessaging;
import com.lorredex.push.FileLogger;

public class ChabokNotificationOpenedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        FileLogger.logDebug(FileLogger.className, "----> Broadcast received a notification action with " + intent);
        ChabokFirebaseMessaging.handleClickNotification(context, intent);
        if (intent.getBooleanExtra("action_button", false)) {
            // Without a notificationId extra, the notification with id 1 is cancelled.
            int notificationId = intent.getIntExtra("notificationId", 1);
            NotificationManagerCompat.from(context).cancel(notificationId);
        }
    }
}
