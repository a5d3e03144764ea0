/*
 * Holds one received event: its name and user, the raw payload, and that payload parsed once at
 * construction.
 */
package com.lorredex.push;

import org.json.JSONObject;

/**
 * An event published on "app/{appId}/event/{event}/{user}".
 */
public class EventMessage extends ChabokMessage {

    public static final String INTENT_TYPE = "com.lorredex.push.intent.EVENT";

    private final String event;
    private final String user;
    private final String payload;
    private final JSONObject data;

    public EventMessage(String event, String user, String payload) {
        this.event = event;
        this.user = user;
        this.payload = payload;
        this.data = parseObject(payload);
        // The id comes from the payload, not the topic. Without a JSON object that carries "id",
        // it stays null.
        this.id = data != null ? data.optString("id", null) : null;
    }

    public final String getEvent() {
        return event;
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
        // Receivers use this action string to tell events apart from the other message kinds.
        return INTENT_TYPE;
    }
}
