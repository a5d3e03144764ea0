/*
 * Pairs one endpoint's Headers object with the RestClient built on it. The client gets the same
 * Headers instance, so a header set later through getHeaders applies to every following call.
 */
package app.core.rest;

import android.content.Context;

/**
 * A REST endpoint: the base URL, the headers sent with every call and the routes registered by
 * the model collections that use it.
 */
public class BaseClient {

    private final Headers headers = new Headers();
    private final RestClient restClient;

    public BaseClient(Context context, String hostname) {
        restClient = new RestClient(context, hostname, headers);
    }

    public final RestClient getRestClient() {
        return restClient;
    }

    public final Headers getHeaders() {
        return headers;
    }
}
