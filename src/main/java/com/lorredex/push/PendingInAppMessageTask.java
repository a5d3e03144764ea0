/*
 * Runnable that, when a payload is present, adds it to the pending in-app message set kept in the
 * Chabok preferences, then shows the notification whether or not a payload was queued. The message
 * id and payload are joined into one string entry, so both are needed before run is called.
 */
package com.lorredex.push;

import android.content.Context;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class PendingInAppMessageTask implements Runnable {
    private String payload;
    private Context context;
    private String messageId;
    private Context notificationContext;
    private Class targetClass;
    private ChabokNotification notification;

    public PendingInAppMessageTask(String payload, Context context, String messageId, Context notificationContext, Class targetClass, ChabokNotification notification) {
        this.payload = payload;
        this.context = context;
        this.messageId = messageId;
        this.notificationContext = notificationContext;
        this.targetClass = targetClass;
        this.notification = notification;
    }

    @Override
    public final void run() {
        if (payload != null) {
            FileLogger.logWarning(ChabokFirebaseMessaging.TAG, "We have push payload... handle as a new chabok in-app message!!");
            // A missing preference yields null, so a new empty set is started instead.
            Set<String> inAppMsgs = ChabokFirebaseMessaging.getChabokPreferences(context).getStringSet("pendingInAppMsgs", null);
            if (inAppMsgs == null) {
                inAppMsgs = new HashSet<>();
            }

            // Queue the payload so it can be shown as an in-app message later.
            inAppMsgs.add(messageId + "_BAHDRPA_" + payload);
            // The entries are copied into a new HashSet before storing, so the preferences receive
            // a different instance from the one read; apply writes asynchronously, and an
            // identical entry is not added twice.
            ChabokFirebaseMessaging.getChabokPreferences(context).edit().putStringSet("pendingInAppMsgs", new HashSet<>(Arrays.asList(inAppMsgs.toArray(new String[inAppMsgs.size()])))).apply();
        }

        ChabokFirebaseMessaging.sendNotification(notificationContext, targetClass, notification);
    }
}
