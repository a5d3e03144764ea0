/*
 * Wraps a caller's callback for an attribute increment request: each outcome is logged with the
 * attribute map, then passed on unchanged to the wrapped callback if one was given.
 */
package com.lorredex.push;

import java.util.HashMap;

public final class AttributeIncrementCallback implements Callback {
    private HashMap attributes;
    private Callback callback;

    public AttributeIncrementCallback(AdpPushClient client, HashMap attributes, Callback callback) {
        this.attributes = attributes;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object value) {
        // A null attributes map would throw here, before the wrapped callback is notified.
        FileLogger.logDebug(AdpPushClient.TAG, "Successfully increment attribute " + this.attributes.toString());
        if (this.callback != null) {
            this.callback.onSuccess(value);
        }

    }

    @Override
    public final void onFailure(Throwable error) {
        FileLogger.logErrorWithThrowable(AdpPushClient.TAG, "Fail to increment attribute " + this.attributes.toString(), error);
        if (this.callback != null) {
            this.callback.onFailure(error);
        }

    }
}
