/*
 * Receives request failures; RequestSender's retry button passes it null.
 */
package app.net;

public interface ErrorCallback {
    void onError(Exception e);
}
