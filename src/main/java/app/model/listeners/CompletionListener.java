/*
 * A callback pair given to Session.createSession: onComplete carries no data, and onError carries
 * the failure.
 */
package app.model.listeners;

/**
 * Told whether a request that returns no data succeeded.
 */
public interface CompletionListener {

    void onComplete();

    void onError(Throwable throwable);
}
