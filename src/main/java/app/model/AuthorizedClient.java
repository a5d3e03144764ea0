/*
 * Wraps the base REST client with an access token kept in private shared preferences and sent as
 * the Authorization header, and builds model resources bound to this client.
 */
package app.model;

import android.content.Context;
import android.content.SharedPreferences;

import app.core.rest.BaseClient;

public class AuthorizedClient extends BaseClient {

    public static String prefsName = AuthorizedClient.class.getCanonicalName();
    public final Context context;

    public AuthorizedClient(Context context, String hostname) {
        super(context, hostname);
        // The check runs only after the superclass constructor has already received the context.
        if (context == null) throw new NullPointerException("context must be not null");
        this.context = context;
        // Restores the token saved by an earlier instance into the header; with nothing stored,
        // null is passed through.
        setAccessToken(getPreferences().getString("accessToken", null));
    }

    public final void setAccessToken(String accessToken) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString("accessToken", accessToken);
        editor.commit();
        getHeaders().setHeader("Authorization", accessToken);
    }

    public final ModelResource<DataModel> createResource(String url) {
        ModelResource<DataModel> resource = new ModelResource<>(url, null, null);
        getRestClient().register(resource.createContract());
        resource.setClient(this);
        return resource;
    }

    public final SharedPreferences getPreferences() {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }
}
