/*
 * Adapts a raw response handler to a completion listener: errors are forwarded, and any response
 * body is discarded and reported only as completion.
 */
package app.model;

import app.core.rest.handlers.ResponseHandler;
import app.model.listeners.CompletionListener;

public final class CompletionAdapter implements ResponseHandler {

    public CompletionListener listener;

    public CompletionAdapter(CompletionListener listener) {
        this.listener = listener;
    }

    @Override public final void onError(Throwable throwable) {
        listener.onError(throwable);
    }

    @Override public final void onResult(String string) {
        listener.onComplete();
    }
}
