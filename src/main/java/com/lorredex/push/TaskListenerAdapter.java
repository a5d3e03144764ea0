/*
 * Adapts a ResultCallback to the push Callback interface: a result is cast to DataModel and passed
 * to onSuccess, an error goes to onFailure, and both are dropped when no callback was given.
 */
package com.lorredex.push;

import app.core.BaseModel;
import app.model.DataModel;
import app.model.listeners.ResultCallback;

public final class TaskListenerAdapter implements ResultCallback {
    private Callback callback;

    public TaskListenerAdapter(AdpPushClient client, Callback callback) {
        this.callback = callback;
    }

    @Override
    public final void onResult(BaseModel response) {
        DataModel result = (DataModel)response;
        if (this.callback != null) {
            this.callback.onSuccess(result);
        }

    }

    @Override
    public final void onError(Throwable error) {
        if (this.callback != null) {
            this.callback.onFailure(error);
        }

    }
}
