/*
 * Keeps a model's creation values and sends instance calls through the collection it is attached
 * to. The collection and its client are looked up on every call, so moving a model to another
 * collection with setCollection changes where later requests go.
 */
package app.core;

import app.core.rest.handlers.ResponseHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * A model that belongs to a collection; its instance calls go to the collection's client under
 * "ClassName.prototype.method".
 */
public class BaseModel {

    private ModelCollectionBase collection;
    private final Map<String, Object> creationParameters = new HashMap<>();

    public BaseModel(ModelCollectionBase collection, Map<String, ? extends Object> creationParameters) {
        this.collection = collection;
        // The values are copied into the model's own map, so later changes to the caller's map do
        // not reach it. A null map gives a model with no values.
        if (creationParameters != null) this.creationParameters.putAll(creationParameters);
    }

    public final ModelCollectionBase getCollection() {
        return collection;
    }

    public final void setCollection(ModelCollectionBase collection) {
        this.collection = collection;
    }

    public Map<String, ? extends Object> toMap() {
        // Each call returns a fresh copy, so editing the result does not change the model.
        return new HashMap<>(creationParameters);
    }

    public final void request(String method, Map<String, ? extends Object> parameters, ResponseHandler handler) {
        if (collection == null || collection.getClient() == null) {
            // A missing collection or client is reported to the handler instead of being thrown,
            // so callers see both outcomes through the same path.
            handler.onError(new IllegalStateException("Model is not attached to a client"));
            return;
        }
        collection.getClient().getRestClient().invoke(collection.getClassName() + ".prototype." + method, parameters, handler);
    }
}
