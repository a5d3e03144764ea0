/*
 * Turns a fetched model into deferred deep-link data by reading "deepLink" and "label" from its
 * map form, then passes the pair to the callback.
 */
package app.model;

import android.net.Uri;

import app.core.BaseModel;
import app.model.listeners.ResultCallback;
import com.lorredex.push.Callback;
import com.lorredex.push.DeferredData;

import java.util.Map;

public final class DeferredDataCallback implements ResultCallback {

    public Callback callback;

    public DeferredDataCallback(Callback callback) {
        this.callback = callback;
    }

    @Override public final void onResult(BaseModel m) {
        DataModel model = (DataModel) m;
        Uri deepLink = null;
        String label = null;
        // A null model still yields a success, with both the deep link and the label left null.
        if (model != null) {
            Map<?, ?> map = model.toMap();
            deepLink = map.containsKey("deepLink") && map.get("deepLink") != null ? Uri.parse(map.get("deepLink").toString()) : null;
            // Non-string values are converted with toString, so a label of 7 becomes "7".
            label = map.containsKey("label") && map.get("label") != null ? map.get("label").toString() : null;
        }

        if (callback != null) callback.onSuccess(new DeferredData(deepLink, label));
    }

    @Override public final void onError(Throwable throwable) {
        if (callback != null) callback.onFailure(throwable);
    }
}
