package com.lorredex.push;

import j.a.a.a.d;
import app.model.f;
import j.a.a.b.i.b;

/**
 * Forwards both outcomes to an optional callback, and a null callback drops them. The client
 * argument is never kept.
 */
public final class TaskListenerAdapter implements b {
    private Callback callback;

    public TaskListenerAdapter(AdpPushClient client, Callback callback) {
        this.callback = callback;
    }

    @Override
    public final void NZV(d response) {
        f result = (f)response;
        if (this.callback != null) {
            this.callback.onSuccess(result);
        }

    }

    @Override
    public final void NZV(Throwable error) {
        if (this.callback != null) {
            this.callback.onFailure(error);
        }

    }
}
