/*
 * An immutable pair of path template and verb. RestClient reads the public fields directly, and
 * the getters return the same values. Case does not matter in the verb, because invoke upper-cases
 * it.
 */
package app.core.rest;

/**
 * One REST route: a path that may hold ":name" placeholders (filled from the call's parameters)
 * and the HTTP verb it is sent with.
 */
public class Route {

    public final String path;
    public final String verb;

    public Route(String path, String verb) {
        this.path = path;
        this.verb = verb;
    }

    public final String getPath() {
        return path;
    }

    public final String getVerb() {
        return verb;
    }
}
