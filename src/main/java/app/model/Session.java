/*
 * Holds the push installation's id and the attributes sent with it, and saves both through a
 * ModelResource. load and store move only the id between the object and SharedPreferences; the
 * attributes live only in memory and are filled by the setters. createSession merges the
 * attributes with the call's parameters, adds the current id, builds a model and saves it, and
 * RetryCallback receives the outcome.
 */
package app.model;

import android.content.Context;
import android.content.SharedPreferences;

import app.model.listeners.CompletionListener;
import app.model.listeners.ParamsProvider;

import com.lorredex.push.SecureString;

import java.util.HashMap;
import java.util.Map;

/**
 * This device's installation on the push server. userId is the id the server gave the
 * installation; it is kept in the preferences file named after this class (cleared by
 * ChabokBackupAgent after a restore, so a restored device registers anew).
 */
public class Session {

    /**
     * The id is kept under the key "userId" in this preferences file.
     */
    public static String prefsName = Session.class.getCanonicalName();

    public Object userId;
    public final Map<String, Object> attributes = new HashMap<>();

    private final Context context;
    private final ModelResource<DataModel> resource;

    public Session(Context context, ModelResource<DataModel> resource) {
        this.context = context;
        this.resource = resource;
    }

    /**
     * Reads the stored installation id; with nothing stored the session has none and the next save
     * creates one.
     */
    public static Session load(Context context, ModelResource<DataModel> resource) {
        Session session = new Session(context, resource);
        // The id always comes back as a String, whatever type it was stored from; a numeric 42
        // reads back as "42".
        session.userId = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString("userId", null);
        return session;
    }

    public static void store(Session session) {
        SharedPreferences.Editor editor = session.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        // A null id removes the key, so the next load gives null instead of the text "null".
        if (session.userId == null) editor.remove("userId");
        else editor.putString("userId", String.valueOf(session.userId));
        // apply writes in the background and reports no failure.
        editor.apply();
    }

    public final Object getId() {
        return userId;
    }

    /**
     * Sends the installation: created (POST) while it has no id, saved (PUT) after. A 404 on save
     * forgets the id and creates it again (RetryCallback).
     */
    public final void createSession(Map<String, ? extends Object> params, CompletionListener listener, ParamsProvider paramsProvider) {
        // Call parameters override stored attributes with the same name. id is put last, so it
        // overrides both, and it is put even when it is null.
        Map<String, Object> values = new HashMap<>(attributes);
        if (params != null) values.putAll(params);
        values.put("id", userId);
        DataModel model = resource.createModel(values);
        model.save(new RetryCallback(this, model, listener, params, paramsProvider), paramsProvider);
    }

    public final void setDeviceToken(SecureString token) {
        // The token is kept as plain text in the attribute map and sent with the next
        // createSession.
        attributes.put("deviceToken", token.toPlainString());
    }

    public final void setStatus(String status) {
        attributes.put("status", status);
    }

    public final void setError(String message, int code) {
        attributes.put("errorMessage", message);
        // errorCode is stored as an Integer, so it is sent as a JSON number.
        attributes.put("errorCode", code);
    }

    public final String getDescription() {
        // With no id and no status set, this gives "installation null (status null)".
        return "installation " + userId + " (status " + attributes.get("status") + ")";
    }

    /* The names the push tasks (SaveInstallationTask, TokenRegistrationTask, DeleteCallback) call. */

    public final Object h() {
        // h, p, d, v and l only forward to getId, createSession, setDeviceToken, setStatus and
        // setError.
        return getId();
    }

    public final void p(Map<String, ? extends Object> params, CompletionListener listener, ParamsProvider paramsProvider) {
        createSession(params, listener, paramsProvider);
    }

    public final void d(SecureString token) {
        setDeviceToken(token);
    }

    public final void v(String status) {
        setStatus(status);
    }

    public final void l(String message, int code) {
        setError(message, code);
    }
}
