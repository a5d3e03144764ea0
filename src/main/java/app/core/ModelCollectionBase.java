/*
 * Represents one REST resource by its class name and model class, and sends resource-level calls
 * through the BaseClient given to setClient. The handler form of invoke forwards
 * "className.method" to the client's REST client. The ResultCallback form wraps that call in a
 * JsonResponseHandler, which turns the JSON reply into plain maps and lists and builds a model
 * with instantiate. Without a client, both forms report an IllegalStateException through their
 * handler instead of throwing, so setClient must be called before invoke.
 */
package app.core;

import app.core.rest.BaseClient;
import app.core.rest.Contract;
import app.core.rest.handlers.JsonResponseHandler;
import app.core.rest.handlers.ResponseHandler;
import app.model.listeners.ResultCallback;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The models of one REST resource: builds model instances and sends the resource-level calls
 * ("ClassName.method") through the client set on it.
 */
public class ModelCollectionBase<T extends BaseModel> {

    private final String className;
    private final Class<T> persistentClass;
    private BaseClient client;

    public ModelCollectionBase(String className, Class<T> persistentClass) {
        this.className = className;
        this.persistentClass = persistentClass;
    }

    public final String getClassName() {
        return className;
    }

    public final Class<T> getPersistentClass() {
        return persistentClass;
    }

    public final BaseClient getClient() {
        return client;
    }

    public final void setClient(BaseClient client) {
        this.client = client;
    }

    public Contract createContract() {
        return new Contract();
    }

    /**
     * Builds an instance through the (ModelCollectionBase, Map) constructor and attaches it to this
     * collection.
     */
    public BaseModel instantiate(Map<String, ? extends Object> values) {
        try {
            // The model class needs a public constructor taking exactly (ModelCollectionBase,
            // Map), since getConstructor finds only public constructors. Any reflection failure is
            // rethrown as IllegalStateException.
            T model = persistentClass.getConstructor(ModelCollectionBase.class, Map.class).newInstance(this, values);
            // This keeps the link to this collection even if the subclass constructor passed a
            // different one to super.
            model.setCollection(this);
            return model;
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create " + persistentClass.getName(), e);
        }
    }

    public final void invoke(String method, Map<String, ? extends Object> parameters, ResponseHandler handler) {
        if (client == null) {
            handler.onError(new IllegalStateException("Collection " + className + " has no client"));
            return;
        }
        client.getRestClient().invoke(className + "." + method, parameters, handler);
    }

    /**
     * The JSON reply becomes a model of this collection; an empty reply gives a model with no
     * attributes.
     */
    public final void invoke(String method, Map<String, ? extends Object> parameters, final ResultCallback callback) {
        invoke(method, parameters, new JsonResponseHandler() {
            @Override public void onJson(JSONObject json) {
                BaseModel model;
                try {
                    // A failure while converting the reply or building the model goes to
                    // callback.onError, and onResult is then skipped.
                    model = instantiate(toMap(json));
                } catch (Exception e) {
                    callback.onError(e);
                    return;
                }
                callback.onResult(model);
            }

            @Override public void onError(Throwable throwable) {
                callback.onError(throwable);
            }
        });
    }

    /**
     * Copies one object level at a time and hands each value to unwrap for nested conversion.
     */
    private static Map<String, Object> toMap(JSONObject json) {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, unwrap(json.opt(key)));
        }
        return map;
    }

    private static Object unwrap(Object value) {
        // JSONObject.NULL becomes Java null, so a JSON null attribute maps to a key whose value is
        // null.
        if (value == JSONObject.NULL) return null;
        // Nested objects and arrays are converted recursively. For example, {"a":{"b":[1,null]}}
        // gives a → {b → [1, null]}.
        if (value instanceof JSONObject) return new HashMap<>(toMap((JSONObject) value));
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            java.util.List<Object> list = new java.util.ArrayList<>();
            for (int i = 0; i < array.length(); i++) list.add(unwrap(array.opt(i)));
            return list;
        }
        // Strings, numbers and booleans pass through unchanged.
        return value;
    }
}
