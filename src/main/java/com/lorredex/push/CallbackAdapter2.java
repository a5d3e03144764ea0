package com.lorredex.push;

import app.core.rest.handlers.ResponseHandler;

/**
 * Forwards string results and failures to a {@link Callback}.
 *
 */
public final class CallbackAdapter2 implements ResponseHandler {

    private Callback callback;

    public CallbackAdapter2(AdpPushClient adpPushClient, Callback callback) {
        this.callback = callback;
    }

    public final void onResult(String info) {
        if (callback != null) {
            callback.onSuccess(info);
        }
    }

    public final void onError(Throwable throwable) {
        if (callback != null) {
            callback.onFailure(throwable);
        }
    }

}
