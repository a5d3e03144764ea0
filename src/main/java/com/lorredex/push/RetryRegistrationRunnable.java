/*
 * Runnable for a retried registration: logs its start and the current thread's name and id, then
 * calls the client's doRegister.
 */
package com.lorredex.push;

import java.util.Locale;

public final class RetryRegistrationRunnable implements Runnable {
    private AdpPushClient client;

    public RetryRegistrationRunnable(AdpPushClient adpPushClient) {
        this.client = adpPushClient;
    }

    public final void run() {
        FileLogger.logDebug(AdpPushClient.TAG, "retryRegistration started");
        // The output reads like: retryRegistration called in `main` Thread (1).
        FileLogger.logDebug(AdpPushClient.TAG, String.format(Locale.getDefault(), "retryRegistration called in `%s` Thread (%d)", new Object[]{Thread.currentThread().getName(), Long.valueOf(Thread.currentThread().getId())}));
        this.client.doRegister();
    }
}
