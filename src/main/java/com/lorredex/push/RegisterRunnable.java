/*
 * Starts registration only when registeredOnce is false and the app is in the foreground.
 * Otherwise it logs the reason and clears the client's registering flag so a later attempt can
 * start.
 */
package com.lorredex.push;

public final class RegisterRunnable implements Runnable {
    private AdpPushClient client;
    private boolean forceUpdate;

    public RegisterRunnable(AdpPushClient client, boolean forceUpdate) {
        this.client = client;
        this.forceUpdate = forceUpdate;
    }

    @Override
    public final void run() {
        if (this.client.registeredOnce) {
            FileLogger.logWarning(AdpPushClient.TAG, "Already Registered Once!");
            this.client.registering = false;
        } else if (this.client.foreground.isForeground()) {
            FileLogger.logInfo(AdpPushClient.TAG, "Registering to Chabok, foreground:" + this.client.isForeground());
            // The forceUpdate value from the constructor passes straight through to
            // updateRegistration.
            this.client.updateRegistration(this.forceUpdate);
        } else {
            FileLogger.logWarning(AdpPushClient.TAG, "Don't register in non-foreground mode!");
            this.client.registering = false;
        }
    }
}
