/*
 * Forwards a loaded model to the callback as a DataModel, or an error as a failure; when no
 * callback is set, both outcomes are dropped.
 */
package app.model;

import app.core.BaseModel;
import app.model.listeners.ResultCallback;
import com.lorredex.push.Callback;

public final class EntityCallback implements ResultCallback {

    public Callback callback;

    public EntityCallback(Callback callback) {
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
