/*
 * Completes session registration: on success it stores the model's id as the session's user id,
 * and on a 404 for a stored id it drops that id and registers again.
 */
package app.model;

import app.model.listeners.CompletionListener;
import app.model.listeners.ParamsProvider;
import com.lorredex.push.DeviceEvents;
import events.EventManager;
import cz.msebera.android.httpclient.client.HttpResponseException;

import java.util.Map;

public final class RetryCallback implements CompletionListener {

    public Session session;
    public DataModel model;

    public CompletionListener listener;
    public Map<String, ? extends Object> params;
    public ParamsProvider paramsProvider;

    public RetryCallback(Session session, DataModel model, CompletionListener listener, Map<String, ? extends Object> params, ParamsProvider paramsProvider) {
        this.session = session;
        this.model = model;
        this.listener = listener;
        this.params = params;
        this.paramsProvider = paramsProvider;
    }

    @Override public final void onComplete() {
        session.userId = model.getId();
        // Session.store runs before the listener is told, so the id is saved even if the listener
        // throws.
        Session.store(session);
        if (listener != null) listener.onComplete();
    }

    @Override public final void onError(Throwable throwable) {
        if (throwable instanceof HttpResponseException && ((HttpResponseException) throwable).getStatusCode() == 404) {
            // The server does not know the stored id: forget it and register again.
            if (session.userId != null) {
                session.userId = null;
                EventManager.getInstance().fire(DeviceEvents.DeviceIdChange);
                // The same params, listener and provider are reused, and this path returns without
                // notifying the listener, leaving it to the retried request.
                session.createSession(params, listener, paramsProvider);
                return;
            }
        }
        // Other errors, and a 404 that arrives when no id is stored, reach the listener directly.
        if (listener != null) listener.onError(throwable);
    }
}
