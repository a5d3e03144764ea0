/*
 * Event-bus subscriber that holds back an attribute increment until the client reports that the
 * installation was sent, then triggers the increment and unregisters itself so it acts only once.
 */
package com.lorredex.push;

import java.util.HashMap;

public final class InstallationAttributeIncrementer {
    private AdpPushClient client;
    private HashMap attributes;

    public InstallationAttributeIncrementer(AdpPushClient client, HashMap attributes) {
        this.client = client;
        this.attributes = attributes;
    }

    public final void onEvent(ChabokCommunicateStatus status) {
        // Every other status is ignored, so the subscriber stays registered and waits for a later
        // event.
        if (status == ChabokCommunicateStatus.InstallationSuccessfullySent) {
            this.client.incrementUserAttribute(this.attributes);
            FileLogger.logDebug(AdpPushClient.TAG, "Installation successfully sent, Start incrementing attributes (" + this.attributes.toString() + ")");
            // Stop listening once the pending increment has been handed over.
            this.client.eventBus.unregister(this);
        }

    }
}
