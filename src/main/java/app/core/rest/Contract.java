/*
 * Holds the method-name-to-route table that RestClient.invoke reads. A collection fills its own
 * Contract and merges it into the client's with addRoutes, and on a clash the contract merged last
 * wins.
 */
package app.core.rest;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps method names such as "installation.prototype.save" or "installation.findById" to the route
 * that carries them.
 */
public class Contract {

    private final Map<String, Route> routes = new HashMap<>();

    /**
     * A second route under the same method name replaces the first. getRoute returns null for a
     * name that was never added.
     */
    public final void addRoute(Route route, String method) {
        routes.put(method, route);
    }

    /**
     * Routes of the other contract replace ones already held under the same method name.
     */
    public final void addRoutes(Contract contract) {
        routes.putAll(contract.routes);
    }

    public final Route getRoute(String method) {
        return routes.get(method);
    }
}
