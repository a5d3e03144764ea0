/*
 * The callback through which RestClient.invoke reports the outcome of a call, using one of its two
 * methods.
 */
package app.core.rest.handlers;

/**
 * Receives the raw reply body of a successful request, or the error of a failed one.
 */
public interface ResponseHandler {

    void onResult(String response);

    void onError(Throwable throwable);
}
