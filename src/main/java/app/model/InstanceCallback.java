/*
 * Passes a model result to the callback's success and an error to its failure, and does nothing
 * when no callback is set.
 */
package app.model;

import app.core.BaseModel;
import app.model.listeners.ResultCallback;
import com.lorredex.push.Callback;

public final class InstanceCallback implements ResultCallback {

    public Callback callback;

    public InstanceCallback(Callback callback) {
        this.callback = callback;
    }

    @Override public final void onResult(BaseModel m) {
        // The cast accepts null, so an empty result arrives as null.
        DataModel model = (DataModel) m;
        if (callback != null) callback.onSuccess(model);
    }

    @Override public final void onError(Throwable throwable) {
        if (callback != null) callback.onFailure(throwable);
    }
}
