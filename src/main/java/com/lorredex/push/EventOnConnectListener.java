/*
 * Event-bus listener that holds back one event until the connection reports CONNECTED, then emits
 * it with the client's installation id and the stored send and ack flags.
 */
package com.lorredex.push;

import org.json.JSONObject;

public final class EventOnConnectListener {
    private boolean ackRequired;
    private AdpPushClient client;
    private JSONObject data;
    private String event;
    private boolean sendImmediately;

    public EventOnConnectListener(AdpPushClient adpPushClient, String str, JSONObject data, boolean sendImmediately, boolean ackRequired) {
        this.client = adpPushClient;
        this.event = str;
        this.data = data;
        this.sendImmediately = sendImmediately;
        this.ackRequired = ackRequired;
    }

    public final void onEvent(ConnectionStatus connectionStatus) {
        if (connectionStatus == ConnectionStatus.CONNECTED) {
            this.client.emit(PayloadType.event, this.event, this.client.getInstallationId(), this.data, this.sendImmediately, this.ackRequired);
            // Unregistering right after the emit makes it fire once; any other status leaves it
            // registered and waiting.
            this.client.eventBus.unregister(this);
        }
    }
}
