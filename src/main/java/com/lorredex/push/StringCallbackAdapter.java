/*
 * Passes success and failure results on to an optional wrapped callback, casting success values to
 * String first.
 */
package com.lorredex.push;

public final class StringCallbackAdapter implements Callback {
    private Callback callback;

    public final void onSuccess(Object obj) {
        // The cast runs even when no callback is set, so a non-String result throws
        // ClassCastException here.
        String str = (String) obj;
        Callback callback = this.callback;
        if (callback != null) {
            callback.onSuccess(str);
        }
    }

    public StringCallbackAdapter(AdpPushClient adpPushClient, Callback callback) {
        this.callback = callback;
    }

    public final void onFailure(Throwable th) {
        Callback callback = this.callback;
        if (callback != null) {
            callback.onFailure(th);
        }
    }
}
