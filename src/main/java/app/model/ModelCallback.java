/*
 * Relays each outcome of a model request to the callback: the model, cast to DataModel, goes to
 * success and any throwable goes to failure.
 */
package app.model;

import app.core.BaseModel;
import app.model.listeners.ResultCallback;
import com.lorredex.push.Callback;

public final class ModelCallback implements ResultCallback {

    public Callback callback;

    public ModelCallback(Callback callback) {
        this.callback = callback;
    }

    @Override public final void onResult(BaseModel m) {
        // Any BaseModel that is not a DataModel makes this cast throw.
        DataModel model = (DataModel) m;
        if (callback != null) callback.onSuccess(model);
    }

    @Override public final void onError(Throwable throwable) {
        if (callback != null) callback.onFailure(throwable);
    }
}
