/*
 * Event-bus listener that waits for the REGISTERED app state and then runs a deferred _register
 * call with the stored event, topics and callback.
 */
package com.lorredex.push;

public final class RegisteredListener {
    private AdpPushClient client;
    private Callback callback;
    private String event;
    private String[] topics;

    public RegisteredListener(AdpPushClient adpPushClient, String str, String[] topics, Callback callback) {
        this.client = adpPushClient;
        this.event = str;
        this.topics = topics;
        this.callback = callback;
    }

    public final void onEvent(AppState appState) {
        if (appState == AppState.REGISTERED) {
            // Unregistered first so the deferred registration runs once; any other state keeps it
            // waiting.
            this.client.eventBus.unregister(this);
            this.client._register(this.event, this.topics, this.callback);
        }
    }
}
