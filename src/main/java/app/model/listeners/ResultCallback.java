/*
 * A callback pair for requests whose reply is turned into a BaseModel; the outcome arrives through
 * one of the two methods.
 */
package app.model.listeners;

import app.core.BaseModel;

/**
 * Receives the model built from a reply, or the error of the request.
 */
public interface ResultCallback {

    void onResult(BaseModel model);

    void onError(Throwable throwable);
}
