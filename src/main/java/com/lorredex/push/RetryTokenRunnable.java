/*
 * Runnable for a retried token fetch: logs its start and the current thread's name and id, then
 * calls getToken(false) on the client.
 */
package com.lorredex.push;

import java.util.Locale;

public final class RetryTokenRunnable implements Runnable {
    private AdpPushClient client;

    public RetryTokenRunnable(AdpPushClient adpPushClient) {
        this.client = adpPushClient;
    }

    public final void run() {
        FileLogger.logDebug(AdpPushClient.TAG, "retryGetToken started");
        FileLogger.logDebug(AdpPushClient.TAG, String.format(Locale.getDefault(), "retryGetToken called in `%s` Thread (%d)", new Object[]{Thread.currentThread().getName(), Long.valueOf(Thread.currentThread().getId())}));
        this.client.getToken(false);
    }
}
