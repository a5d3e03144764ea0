/*
 * Adds the guest flag, the registration timestamp and, when the client returns one, a
 * manufacturerId to an outgoing parameter map, changing and returning that same map.
 */
package com.lorredex.push;

import app.model.listeners.ParamsProvider;

import java.util.Map;

import org.json.JSONException;

public final class ParamsEnricher implements ParamsProvider {
    private AdpPushClient client;

    public ParamsEnricher(AdpPushClient adpPushClient) {
        this.client = adpPushClient;
    }

    public final Map<String, ? extends Object> onResult(Map<String, Object> map) {
        try {
            map.put("isGuest", Boolean.valueOf(this.client.isGuestUser()));
            map.put("registerTs", Long.valueOf(this.client.getRegisterTs()));
            long appLaunchTime = this.client.getAppLaunchTime();
            // Length of the map rendered as JSON with each backslash pair collapsed to "/", so the
            // text a\/b counts 3, not 4; it runs after the two puts above, so their entries are
            // counted.
            Integer valueOf = Integer.valueOf(String.valueOf(NotificationChannelBuilder.toJsonCompatible(map)).replaceAll("(\\\\.)", "/").length());
            // Throws if deviceType is absent; the catch below then returns the map with only
            // isGuest and registerTs added.
            String obj = map.get("deviceType").toString();
            String uniqueID = this.client.getUniqueID();
            if (uniqueID == null) {
                uniqueID = "";
            }
            String manufacturerId = this.client.getManufacturerId(this.client.getSecureUserId(), uniqueID, obj, appLaunchTime, valueOf);
            if (manufacturerId != null) {
                map.put("manufacturerId", manufacturerId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
}
