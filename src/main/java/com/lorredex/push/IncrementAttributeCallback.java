/*
 * Logs the outcome of an attribute increment, including the attribute map's text. It then forwards
 * the same result or throwable to the caller's callback when one was given.
 */
package com.lorredex.push;

import java.util.HashMap;

public final class IncrementAttributeCallback implements Callback {
    private HashMap attributes;
    private Callback callback;

    public IncrementAttributeCallback(AdpPushClient client, HashMap attributes, Callback callback) {
        this.attributes =attributes;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object o) {
        FileLogger.logDebug(AdpPushClient.TAG, "Successfully increment attribute " + attributes.toString());
        if (this.callback != null) {
            this.callback.onSuccess(o);
        }
    }

    @Override
    public final void onFailure(Throwable throwable) {
        // The failure is logged with its throwable before forwarding, so it is recorded even when
        // there is no callback.
        FileLogger.logErrorWithThrowable(AdpPushClient.TAG, "Fail to increment attribute " + attributes.toString(), throwable);
        if (this.callback != null) {
            this.callback.onFailure(throwable);
        }
    }
}
