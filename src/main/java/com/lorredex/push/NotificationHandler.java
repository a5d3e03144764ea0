package com.lorredex.push;

import i.h.b.g_2;

/**
 * Default hooks for subclasses: no activity class, and true from both other methods.
 */
public class NotificationHandler {

    public Class getActivityClass(ChabokNotification message) {
        return null;
    }

    public boolean buildNotification(ChabokNotification message, g_2.e notificationBuilder) {
        return true;
    }

    public boolean notificationOpened(ChabokNotification message, ChabokNotificationAction action) {
        return true;
    }

}
