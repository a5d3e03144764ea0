/*
 * Binds a model class to a REST path by building the contract that maps each route to a method
 * name derived from the class name, and turns response maps into models with their attributes and
 * id filled in.
 */
package app.model;

import app.core.BaseModel;
import app.core.rest.Contract;
import app.core.rest.Route;
import inflection.Inflector;

import java.util.Map;

public final class ModelResource<T extends DataModel> extends ModelCollection {

    public String path;

    @Override public final BaseModel instantiate(Map values) {
        // Generic instantiation goes through buildModel, so instances made through instantiate
        // also get their attributes and id.
        return buildModel(values);
    }

    public ModelResource(String name, String path, Class<T> persistentClass) {
        // A null class falls back to DataModel and a null path to the pluralized name, which is
        // what AuthorizedClient.createResource relies on.
        super(name, persistentClass == null ? (Class<T>) (Class) DataModel.class : persistentClass);
        this.path = path == null ? Inflector.pluralize(name) : path;
    }

    @Override public final Contract createContract() {
        Contract contract = super.createContract();

        final String className = getClassName();

        // Instance routes use className + ".prototype.<method>", matching the "create", "save" and
        // "remove" names that DataModel passes to request; the other routes use className +
        // ".<method>".
        contract.addRoute(new Route("/" + path, "POST"), className + ".prototype.create");
        contract.addRoute(new Route("/" + path + "/:id", "PUT"), className + ".prototype.save");
        contract.addRoute(new Route("/" + path + "/:id", "DELETE"), className + ".prototype.remove");
        contract.addRoute(new Route("/" + path + "/:id", "GET"), className + ".findById");
        // The verification routes are fixed and do not include the resource path.
        contract.addRoute(new Route("/verification/requestCode/:userId", "GET"), className + ".requestCode");
        contract.addRoute(new Route("/verification/verifyCode/:userId/:code", "GET"), className + ".verifyCode");
        contract.addRoute(new Route("/" + path + "/addTag/:userId/:tagName", "GET"), className + ".addTag");
        contract.addRoute(new Route("/" + path + "/addTags", "POST"), className + ".addTags");
        contract.addRoute(new Route("/" + path + "/removeTag/:userId/:tagName", "GET"), className + ".removeTag");
        contract.addRoute(new Route("/" + path + "/removeTags", "POST"), className + ".removeTags");
        contract.addRoute(new Route("/" + path + "/events", "POST"), className + ".events");
        contract.addRoute(new Route("/" + path + "/userInfo", "PUT"), className + ".userInfo");
        contract.addRoute(new Route("/" + path + "/incrementAttribute", "POST"), className + ".incrementAttribute");
        contract.addRoute(new Route("/" + path + "/:id/deferredDeepLink", "GET"), className + ".deferredDeepLink");

        contract.addRoute(new Route("/" + path, "GET"), className + ".all");
        contract.addRoute(new Route("/" + path + "/updateDeviceToken", "POST"), className + ".updateDeviceToken");

        return contract;
    }

    public final T createModel(Map<String, ? extends Object> values) {
        return buildModel(values);
    }

    public final T buildModel(Map<String, ? extends Object> values) {
        @SuppressWarnings("unchecked")
        T instance = (T) super.instantiate(values);
        instance.addAttributes(values);

        // The id also stays in the attribute map, so {"id":3,"name":"a"} gives id 3 with both keys
        // kept as attributes.
        Object id = values.get("id");
        if (id != null) instance.setId(id);
        return instance;
    }
}
