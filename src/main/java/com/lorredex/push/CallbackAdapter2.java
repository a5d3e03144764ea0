package com.lorredex.push;

import j.a.a.a.b.c;

/**
 * Forwards string results and failures to a {@link Callback}.
 *
 */
public final class CallbackAdapter2 implements c.b {

    private Callback callback;

    public CallbackAdapter2(AdpPushClient adpPushClient, Callback callback) {
        this.callback = callback;
    }

    public final void NZV(String info) {
        if (callback != null) {
            callback.onSuccess(info);
        }
    }

    public final void NZV(Throwable throwable) {
        if (callback != null) {
            callback.onFailure(throwable);
        }
    }

}
