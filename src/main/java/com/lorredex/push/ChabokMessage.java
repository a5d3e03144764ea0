/*
 * Base for the realtime message kinds. It holds the id and channel they share and gives subclasses
 * a lenient JSON parser, so a malformed payload yields a null object instead of an exception.
 */
package com.lorredex.push;

import org.json.JSONObject;

/**
 * A message received on the realtime channel. The id (the payload's "id") is what duplicates are
 * recognised by; a message without one is dropped.
 */
public abstract class ChabokMessage {

    protected String id;
    /**
     * Filled after construction through setChannel, unlike id, which subclasses take from their
     * payload.
     */
    protected String channel;

    public String getId() {
        return id;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * The broadcast action a received message of this kind is sent with.
     */
    public abstract String getIntentType();

    /**
     * The object held by the text, or null when it is not a JSON object.
     */
    protected static JSONObject parseObject(String payload) {
        if (payload == null) return null;
        try {
            return new JSONObject(payload);
        } catch (Exception e) {
            return null;
        }
    }
}
