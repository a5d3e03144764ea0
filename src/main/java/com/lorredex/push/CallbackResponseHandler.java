/*
 * Adapts the REST layer's ResponseHandler to the push client's Callback. Each result string goes
 * to onSuccess and each error to onFailure, both unchanged.
 */
package com.lorredex.push;

import app.core.rest.handlers.ResponseHandler;

/**
 * Forwards string results and failures to a {@link Callback}. A null callback drops them silently.
 */
public final class CallbackResponseHandler implements ResponseHandler {

    /**
     * May be null. Both handlers check it before every call, so a handler built without a callback
     * does nothing.
     */
    private Callback callback;

    /**
     * The client argument is accepted but not stored.
     */
    public CallbackResponseHandler(AdpPushClient adpPushClient, Callback callback) {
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
