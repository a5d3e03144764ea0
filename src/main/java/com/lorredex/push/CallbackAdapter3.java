package com.lorredex.push;

import j.a.a.a.b.c;

/**
 * Forwards both outcomes to the wrapped callback. A null callback drops them silently.
 */
public final class CallbackAdapter3 implements c.b {
    private Callback callback;

    /**
     * The client argument is accepted but not stored.
     */
    public CallbackAdapter3(AdpPushClient adpPushClient, Callback callback) {
        this.callback = callback;
    }

    public final void NZV(String str) {
        Callback callback = this.callback;
        if (callback != null) {
            callback.onSuccess(str);
        }
    }

    public final void NZV(Throwable th) {
        Callback callback = this.callback;
        if (callback != null) {
            callback.onFailure(th);
        }
    }
}
