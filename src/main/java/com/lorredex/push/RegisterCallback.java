/*
 * Chains a track call after registration: when registration succeeds it tracks the stored event
 * and data, passing the caller's callback along, and on failure it forwards the error.
 */
package com.lorredex.push;

import org.json.JSONObject;

public final class RegisterCallback implements Callback {
    private Callback callback;
    private AdpPushClient client;
    private JSONObject data;
    private String event;

    public RegisterCallback(AdpPushClient adpPushClient, String str, JSONObject data, Callback callback) {
        this.client = adpPushClient;
        this.event = str;
        this.data = data;
        this.callback = callback;
    }

    public final void onSuccess(Object obj) {
        // The caller's callback is not called here; track receives it instead.
        this.client.track(this.event, this.data, this.callback);
    }

    public final void onFailure(Throwable th) {
        if (this.callback != null) {
            this.callback.onFailure(th);
        }
    }
}
