/*
 * Keeps the header map that RestClient copies into each request when invoke runs, so a change
 * takes effect from the next call. getAll returns the live map, not a copy.
 */
package app.core.rest;

import java.util.HashMap;
import java.util.Map;

/**
 * Headers sent with every request of one client. A null value removes the header.
 */
public class Headers {

    private final Map<String, String> values = new HashMap<>();

    public final void setHeader(String name, String value) {
        if (value == null) values.remove(name);
        else values.put(name, value);
    }

    public final String getHeader(String name) {
        return values.get(name);
    }

    public final Map<String, String> getAll() {
        return values;
    }
}
