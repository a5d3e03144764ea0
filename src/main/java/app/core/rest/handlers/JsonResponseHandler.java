/*
 * Adapts the text-based ResponseHandler to JSON: subclasses implement onJson and onError, and
 * onResult parses the text before calling onJson. onError therefore receives parse failures as
 * well as request errors.
 */
package app.core.rest.handlers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the reply as a JSON object; an empty reply counts as an empty object and a reply that is
 * not JSON goes to onError.
 */
public abstract class JsonResponseHandler implements ResponseHandler {

    @Override public void onResult(String response) {
        JSONObject json;
        try {
            // A whitespace-only reply counts as empty. A reply that is a JSON array fails here,
            // because only an object is parsed.
            json = response == null || response.trim().length() == 0 ? new JSONObject() : new JSONObject(response);
        } catch (JSONException e) {
            onError(e);
            return;
        }
        onJson(json);
    }

    public abstract void onJson(JSONObject json);
}
