package com.lorredex.push;

import app.core.rest.handlers.ResponseHandler;

/**
 * Forwards both outcomes to the wrapped callback. A null callback drops them silently.
 */
public final class CallbackAdapter3 implements ResponseHandler {
    private Callback callback;

    /**
     * The client argument is accepted but not stored.
     */
    public CallbackAdapter3(AdpPushClient adpPushClient, Callback callback) {
        this.callback = callback;
    }

    public final void onResult(String str) {
        Callback callback = this.callback;
        if (callback != null) {
            callback.onSuccess(str);
        }
    }

    public final void onError(Throwable th) {
        Callback callback = this.callback;
        if (callback != null) {
            callback.onFailure(th);
        }
    }
}
