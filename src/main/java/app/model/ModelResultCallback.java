/*
 * Delivers a request's model result to the callback as success, or its error as failure; both are
 * skipped silently if the callback is null.
 */
package app.model;

import app.core.BaseModel;
import app.model.listeners.ResultCallback;
import com.lorredex.push.Callback;

public final class ModelResultCallback implements ResultCallback {

    public Callback callback;

    public ModelResultCallback(Callback callback) {
        this.callback = callback;
    }

    @Override public final void onResult(BaseModel m) {
        DataModel model = (DataModel) m;
        if (callback != null) callback.onSuccess(model);
    }

    @Override public final void onError(Throwable throwable) {
        if (callback != null) callback.onFailure(throwable);
    }
}
