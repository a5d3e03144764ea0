/*
 * Default notification hooks: no activity class, build the notification, and report the opening as
 * handled. The class is not final, so a subclass can override each hook.
 */
package com.lorredex.push;

import androidx.core.app.NotificationCompat;

public class NotificationHandler {

    public Class getActivityClass(ChabokNotification message) {
        return null;
    }

    public boolean buildNotification(ChabokNotification message, NotificationCompat.Builder notificationBuilder) {
        return true;
    }

    public boolean notificationOpened(ChabokNotification message, ChabokNotificationAction action) {
        return true;
    }

}
