/*
 * Waits for an earlier client operation, then on success repeats incrementAttributes with the same
 * map and the caller's callback. On failure the caller's callback, if any, gets the throwable and
 * no retry happens.
 */
package com.lorredex.push;

import java.util.HashMap;

public final class IncrementAttributeRetryCallback implements Callback {
    private HashMap attributes;
    private Callback callback;
    private AdpPushClient client;

    public IncrementAttributeRetryCallback(AdpPushClient client, HashMap attributes, Callback callback) {
        this.client = client;
        this.attributes = attributes;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object o) {
        client.incrementAttributes(this.attributes, this.callback);
    }

    @Override
    public final void onFailure(Throwable throwable) {
        if (this.callback != null) {
            this.callback.onFailure(throwable);
        }
    }
}
