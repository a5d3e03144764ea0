/*
 * Reacts to the app moving between foreground and background by updating the client and posting
 * AppState events on the client's event bus. On a launch the order is LAUNCH, then INSTALL if it
 * applies, then FOREGROUND.
 */
package com.lorredex.push;

public final class AppStateListener implements AppListener {
    private AdpPushClient client;

    public AppStateListener(AdpPushClient client) {
        this.client = client;
    }

    @Override
    public final void onBecameForeground(Class activityClass) {
        // The launch, install and registration steps run only while isFreshStart is true. Clearing
        // the flag afterwards stops later foregrounds from repeating them.
        if (this.client.isFreshStart) {
            FileLogger.logInfo(AdpPushClient.TAG, "Application Launch");
            this.client.updateLaunchStats();
            this.client.eventBus.post(AppState.LAUNCH);
            if (this.client.isNewInstall) {
                this.client.eventBus.post(AppState.INSTALL);
            }
            this.client.doRegister();
            this.client.isFreshStart = false;
        }
        if (this.client.isAutoResetBadge()) {
            this.client.resetBadge();
        }
        PushService.performAction(this.client.getApplicationContext(), "START");
        // In sticky mode the background timer is skipped both here and when the app goes to the
        // background.
        if (!this.client.shouldBeSticky()) {
            this.client.resetBackgroundTimer();
        }
        this.client.eventBus.post(AppState.FOREGROUND);
    }

    @Override
    public final void onBecameBackground() {
        if (!this.client.shouldBeSticky()) {
            this.client.startBackgroundTimer();
        }
        this.client.eventBus.post(AppState.BACKGROUND);
    }
}
