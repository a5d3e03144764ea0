/*
 * Routes a model result to the callback's success and an error to its failure, casting the model
 * to DataModel first.
 */
package app.model;

import app.core.BaseModel;
import app.model.listeners.ResultCallback;
import com.lorredex.push.Callback;

public final class RecordCallback implements ResultCallback {

    public Callback callback;

    public RecordCallback(Callback callback) {
        this.callback = callback;
    }

    @Override public final void onResult(BaseModel m) {
        DataModel model = (DataModel) m;
        // Without a callback, the result is ignored.
        if (callback != null) callback.onSuccess(model);
    }

    @Override public final void onError(Throwable throwable) {
        if (callback != null) callback.onFailure(throwable);
    }
}
