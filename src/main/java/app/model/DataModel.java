/*
 * Holds a record as an id plus a free-form attribute map, and sends create, save and remove
 * requests through the base model's request method, with results reaching a completion listener.
 */
package app.model;

import app.core.BaseModel;
import app.core.ModelCollectionBase;
import app.model.listeners.CompletionListener;
import app.model.listeners.ParamsProvider;

import java.util.HashMap;
import java.util.Map;

public class DataModel extends BaseModel {

    public Object id;
    public Map<String, Object> attributes = new HashMap<>();

    public DataModel(ModelCollectionBase collection, Map<String, ? extends Object> values) {
        super(null, null);
    }

    public DataModel() {
        this(null, null);
    }

    public final Object getId() {
        return id;
    }

    public final void setId(Object id) {
        this.id = id;
    }

    public final Object getAttribute(String key) {
        return attributes.get(key);
    }

    public final void addAttributes(Map<String, ? extends Object> values) {
        attributes.putAll(values);
    }

    @Override public final Map<String, ? extends Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.putAll(attributes);
        // Order matters here: id overrides any "id" attribute, and the base class's map then
        // overrides both.
        map.put("id", id);
        map.putAll(super.toMap());
        return map;
    }

    public final void save(final CompletionListener listener, ParamsProvider paramsProvider) {
        final DataModel model = this;

        Map<String, ? extends Object> parameters = paramsProvider.onResult(attributes);

        String method;
        // The choice rests on the provider's returned map, not on this.id: a map without an "id"
        // value, e.g. {"name":"a"}, gives "create", while one with "id":5 gives "save".
        if (parameters.get("id") == null) method = "create";
        else method = "save";

        request(method, parameters, new CreateCallback(model, listener));
    }

    public final void delete(final CompletionListener listener) {
        request("remove", toMap(), new CompletionAdapter(listener));
    }
}
