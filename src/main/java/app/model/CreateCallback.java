/*
 * Handles the JSON reply to a create or save request by copying a returned "id" onto the model,
 * then signalling completion.
 */
package app.model;

import app.core.rest.handlers.JsonResponseHandler;
import app.model.listeners.CompletionListener;
import org.json.JSONObject;

public final class CreateCallback extends JsonResponseHandler {

    public DataModel model;
    public CompletionListener listener;

    public CreateCallback(DataModel model, CompletionListener listener) {
        this.model = model;
        this.listener = listener;
    }

    @Override public final void onError(Throwable throwable) {
        listener.onError(throwable);
    }

    @Override public final void onJson(JSONObject json) {
        Object id = json.opt("id");
        // opt gives null when the key is missing, so the model's id is left unchanged.
        if (id != null) model.setId(id);
        listener.onComplete();
    }
}
