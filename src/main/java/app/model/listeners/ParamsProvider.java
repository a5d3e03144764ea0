/*
 * The last hook before a request is sent: the map it returns, not the one it was given, is what
 * goes out.
 */
package app.model.listeners;

import java.util.Map;

/**
 * Gets the parameters of a request just before it is sent and returns the ones to send.
 */
public interface ParamsProvider {

    Map<String, ? extends Object> onResult(Map<String, Object> parameters);
}
