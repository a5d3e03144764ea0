/*
 * Turns a method name and a parameter map into one HTTP request. invoke looks the route up in the
 * merged contract, fillPath takes the placeholder values out of a private copy of the map, and the
 * shared headers are copied into request headers. The remaining parameters go out as a query
 * string or a JSON body. The reply text or error is passed through a TextHttpResponseHandler to
 * the caller's ResponseHandler. An early failure (no route, a missing placeholder, a body that
 * cannot be built) goes to handler.onError instead of being thrown.
 */
package app.core.rest;

import android.content.Context;
import android.os.Looper;

import app.core.rest.handlers.ResponseHandler;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.message.BasicHeader;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends the calls of a contract over HTTP with android-async-http. Placeholders of the route are
 * filled from the parameters; the remaining parameters go in the query string (GET, DELETE) or as
 * a JSON body (POST, PUT). A status of 300 or more reaches the handler as HttpResponseException.
 * Called on a thread without a looper (the push client's background tasks), the call runs on that
 * thread and the handler is called before invoke returns.
 */
public class RestClient {

    private final Context context;
    private final String baseUrl;
    private final Headers headers;
    private final Contract contract = new Contract();
    /**
     * Two clients are kept, and invoke picks one per call from the calling thread: asyncHttp when
     * the thread has a looper, syncHttp when it has none.
     */
    private final AsyncHttpClient asyncHttp = new AsyncHttpClient();
    private final AsyncHttpClient syncHttp = new SyncHttpClient();

    public RestClient(Context context, String baseUrl, Headers headers) {
        this.context = context;
        // Only one trailing slash is cut, so that appending a route path that starts with "/"
        // gives no double slash; for example "base/" becomes "base".
        this.baseUrl = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
        this.headers = headers;
    }

    /**
     * Merges the given routes into this client's own contract, so later invoke calls can find
     * them; a method name already present takes the new route.
     */
    public final void register(Contract contract) {
        this.contract.addRoutes(contract);
    }

    public final Contract getContract() {
        return contract;
    }

    public final void invoke(String method, Map<String, ? extends Object> parameters, final ResponseHandler handler) {
        Route route = contract.getRoute(method);
        if (route == null) {
            handler.onError(new IllegalArgumentException("No route for " + method));
            return;
        }

        // Works on a copy so that fillPath can remove placeholder values without changing the
        // caller's map; a null map counts as empty.
        Map<String, Object> rest = new HashMap<>();
        if (parameters != null) rest.putAll(parameters);

        String url;
        try {
            // fillPath throws when a placeholder has no value, and that exception reaches the
            // handler here instead of the caller.
            url = baseUrl + fillPath(route.path, rest);
        } catch (Exception e) {
            handler.onError(e);
            return;
        }

        // Headers are copied at this point, so changes made after it do not affect this request.
        // The array is sized from the map before the loop, so the map must not change in between.
        Header[] requestHeaders = new Header[headers.getAll().size()];
        int index = 0;
        for (Map.Entry<String, String> header : headers.getAll().entrySet()) {
            requestHeaders[index++] = new BasicHeader(header.getKey(), header.getValue());
        }

        // Only the reply text and the throwable are passed on; the status code and the response
        // headers are dropped.
        TextHttpResponseHandler responseHandler = new TextHttpResponseHandler() {
            @Override public void onSuccess(int statusCode, Header[] responseHeaders, String responseString) {
                handler.onResult(responseString);
            }

            @Override public void onFailure(int statusCode, Header[] responseHeaders, String responseString, Throwable throwable) {
                handler.onError(throwable);
            }
        };

        // Looper.myLooper() is null on plain background threads, and there the blocking client is
        // chosen.
        AsyncHttpClient http = Looper.myLooper() == null ? syncHttp : asyncHttp;
        // The verb is matched by upper-casing it first. Any verb other than GET, DELETE or PUT is
        // sent as POST, so "patch" goes out as a POST.
        String verb = route.verb.toUpperCase();
        if (verb.equals("GET") || verb.equals("DELETE")) {
            RequestParams params = new RequestParams();
            for (Map.Entry<String, Object> entry : rest.entrySet()) {
                // Null values are left out of the query, and other values are sent as their
                // String.valueOf text; {tag: "a", page: 2, x: null} gives tag=a and page=2.
                if (entry.getValue() != null) params.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
            if (verb.equals("GET")) http.get(context, url, requestHeaders, params, responseHandler);
            else http.delete(context, url, requestHeaders, params, responseHandler);
        } else {
            StringEntity body;
            try {
                // wrap turns nested maps, lists and arrays into JSON, and the body text is encoded
                // as UTF-8.
                body = new StringEntity(toJson(rest).toString(), "UTF-8");
            } catch (Exception e) {
                handler.onError(e);
                return;
            }
            if (verb.equals("PUT")) http.put(context, url, requestHeaders, body, "application/json", responseHandler);
            else http.post(context, url, requestHeaders, body, "application/json", responseHandler);
        }
    }

    /**
     * Example: "/installations/:id" with {id: 7, tag: "a"} gives "/installations/7" and leaves
     * {tag: "a"} for the query or body.
     */
    private static String fillPath(String path, Map<String, Object> parameters) throws Exception {
        // The limit of -1 keeps empty trailing parts, so a path ending in "/" keeps that slash. A
        // leading "/" gives an empty first part, and the separator appended before every later
        // part puts it back.
        String[] parts = path.split("/", -1);
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i];
            if (i > 0) result.append('/');
            if (part.startsWith(":")) {
                // remove both reads the value and takes it out of the map, so a placeholder value
                // is not sent again in the query or the body. A key that is present with a null
                // value counts as missing.
                Object value = parameters.remove(part.substring(1));
                if (value == null) throw new IllegalArgumentException("Missing parameter " + part.substring(1) + " for " + path);
                // URLEncoder uses form encoding, so a space becomes "+" and "/" becomes "%2F"; the
                // value 7 stays "7".
                result.append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
            } else {
                result.append(part);
            }
        }
        return result.toString();
    }

    /**
     * Top-level entries become members of the object. A null value is kept as JSON null here,
     * while the query string drops it.
     */
    private static JSONObject toJson(Map<String, Object> parameters) throws Exception {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> entry : parameters.entrySet()) {
            json.put(entry.getKey(), wrap(entry.getValue()));
        }
        return json;
    }

    /**
     * Works recursively. Map keys become strings through String.valueOf, and Iterables and Object
     * arrays become JSON arrays. Any other value, such as a number, string or boolean, is passed
     * to org.json as it is.
     */
    private static Object wrap(Object value) throws Exception {
        if (value instanceof Map) {
            JSONObject json = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                json.put(String.valueOf(entry.getKey()), wrap(entry.getValue()));
            }
            return json;
        }
        if (value instanceof Iterable) {
            JSONArray array = new JSONArray();
            for (Object item : (Iterable<?>) value) array.put(wrap(item));
            return array;
        }
        if (value instanceof Object[]) {
            JSONArray array = new JSONArray();
            for (Object item : (Object[]) value) array.put(wrap(item));
            return array;
        }
        return value == null ? JSONObject.NULL : value;
    }
}
