/*
 * Background task that shows one push message as a notification through ChabokFirebaseMessaging,
 * using the client's application context and the given notification class, with debug logs around
 * the work.
 */
package com.lorredex.push;

import android.os.AsyncTask;

public final class NotificationTask extends AsyncTask {
    private AdpPushClient client;
    private Class notificationClass;
    private PushMessage message;

    public NotificationTask(AdpPushClient adpPushClient, Class cls, PushMessage pushMessage) {
        this.client = adpPushClient;
        this.notificationClass = cls;
        this.message = pushMessage;
    }

    public final Object doInBackground(Object[] params) {
        FileLogger.logDebug(FileLogger.className, "~~> Start showing notification in background");
        ChabokFirebaseMessaging.sendNotification(this.client.getApplicationContext(), this.notificationClass, new ChabokNotification(this.message, 0));
        // The result is always TRUE; onPostExecute only logs and hands it to the base
        // implementation.
        return Boolean.TRUE;
    }

    public final void onPostExecute(Object obj) {
        Boolean bool = (Boolean) obj;
        FileLogger.logDebug(FileLogger.className, "~~> Finish showing notification in background");
        super.onPostExecute(bool);
    }
}
