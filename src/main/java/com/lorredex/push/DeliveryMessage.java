/*
 * Wraps a raw delivery-report payload together with the user it belongs to. The payload is parsed
 * once at construction, so the JSON object and the id are ready for handlers.
 */
package com.lorredex.push;

import org.json.JSONObject;

/**
 * A delivery report on "app/{appId}/delivery/{user}/#" for a message this user sent.
 */
public class DeliveryMessage extends ChabokMessage {

    public static final String INTENT_TYPE = "com.lorredex.push.intent.DELIVERY";

    private final String user;
    private final String payload;
    private final JSONObject data;

    public DeliveryMessage(String user, String payload) {
        this.user = user;
        this.payload = payload;
        this.data = parseObject(payload);
        // A payload that is not a JSON object, or one without an "id" key, leaves id null.
        this.id = data != null ? data.optString("id", null) : null;
    }

    public final String getUser() {
        return user;
    }

    public final String getPayload() {
        return payload;
    }

    public final JSONObject getData() {
        return data;
    }

    @Override
    public String getIntentType() {
        return INTENT_TYPE;
    }
}
