/*
 * Event-bus listener that, once the connection reports CONNECTED, emits a track payload for the
 * stored event and data with the installation id, sendImmediately true and ackRequired false.
 */
package com.lorredex.push;

import org.json.JSONObject;

public final class TrackEventOnConnect {
    private AdpPushClient client;
    private JSONObject data;
    private String event;

    public TrackEventOnConnect(AdpPushClient adpPushClient, String str, JSONObject data) {
        this.client = adpPushClient;
        this.event = str;
        this.data = data;
    }

    public final void onEvent(ConnectionStatus connectionStatus) {
        if (connectionStatus == ConnectionStatus.CONNECTED) {
            this.client.emit(PayloadType.track, this.event, this.client.getInstallationId(), this.data, true, false);
            // Removed after emitting so the event is tracked once; any other status leaves it
            // waiting.
            this.client.eventBus.unregister(this);
        }
    }
}
