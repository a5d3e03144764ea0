/*
 * Bridges result callbacks to the callback: success receives the model as a DataModel, failure
 * receives the throwable, and a null callback swallows both.
 */
package app.model;

import app.core.BaseModel;
import app.model.listeners.ResultCallback;
import com.lorredex.push.Callback;

public final class ObjectCallback implements ResultCallback {

    public Callback callback;

    public ObjectCallback(Callback callback) {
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
