/*
 * Parses, holds and re-serialises a realtime push message. fromJson fills every field from
 * optional keys with explicit defaults, and toJson writes them back. receivedAt is stamped from
 * the device clock at construction and never read from JSON, so a message and its round-tripped
 * copy differ in it.
 */
package com.lorredex.push;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message on a user or public channel. JSON form (all keys optional except "id", without which
 * the message is dropped as a duplicate): id, body, data (object; data.chabokCmd is a server
 * command), user, senderId, createdAt, expireAt (ms, 0 = never), notify (default true: show a
 * notification), inApp, live, stateful, trackId, alertTitle, alertText, notification (object with
 * the notification options read by ChabokFirebaseMessaging.sendNotification).
 */
public class PushMessage extends ChabokMessage {

    public static final String INTENT_TYPE = "com.lorredex.push.intent.NEW_MESSAGE";

    private String user;
    private String senderId;
    private String body;
    private JSONObject data;
    private long createdAt;
    private long expireAt;
    private long receivedAt;
    /**
     * Defaults to true here as well, so a message built without fromJson still asks for a
     * notification.
     */
    private boolean notify = true;
    private boolean inApp;
    private boolean live;
    private boolean stateful;
    private String trackId;
    private String alertTitle;
    private String alertText;
    private JSONObject notification;

    public PushMessage() {
        // Set for every instance, including those built by fromJson, and never written to or read
        // from JSON.
        receivedAt = System.currentTimeMillis();
    }

    /**
     * A payload that is not a JSON object (or null) gives a message whose body is the text itself
     * and which has no id.
     */
    public static PushMessage fromJson(String json, String channel) {
        PushMessage message = new PushMessage();
        // The channel is set before parsing, so even a non-JSON payload keeps it.
        message.channel = channel;
        JSONObject object = parseObject(json);
        // Non-JSON text keeps only the channel and the raw body. Every other field stays at its
        // default, with notify true.
        if (object == null) {
            message.body = json;
            return message;
        }
        message.id = object.optString("id", null);
        // body defaults to an empty string, not null, unlike the other string fields.
        message.body = object.optString("body", "");
        message.data = object.optJSONObject("data");
        message.user = object.optString("user", null);
        message.senderId = object.optString("senderId", null);
        // createdAt and expireAt default to 0 when absent; for expireAt, 0 means the message never
        // expires.
        message.createdAt = object.optLong("createdAt", 0);
        message.expireAt = object.optLong("expireAt", 0);
        // notify defaults to true when the key is missing, while the other booleans default to
        // false.
        message.notify = object.optBoolean("notify", true);
        message.inApp = object.optBoolean("inApp", false);
        message.live = object.optBoolean("live", false);
        message.stateful = object.optBoolean("stateful", false);
        message.trackId = object.optString("trackId", null);
        message.alertTitle = object.optString("alertTitle", null);
        message.alertText = object.optString("alertText", null);
        message.notification = object.optJSONObject("notification");
        return message;
    }

    public String toJson() {
        JSONObject object = new JSONObject();
        try {
            // JSONObject.put removes the key when the value is null, so a null id, body, data or
            // other string is left out of the output.
            object.put("id", id);
            object.put("body", body);
            object.put("data", data);
            object.put("user", user);
            object.put("senderId", senderId);
            object.put("createdAt", createdAt);
            // Written only when positive, so 0 (never) is left out. fromJson reads the missing key
            // back as 0, so the round trip keeps the value.
            if (expireAt > 0) object.put("expireAt", expireAt);
            object.put("notify", notify);
            object.put("inApp", inApp);
            object.put("live", live);
            object.put("stateful", stateful);
            object.put("trackId", trackId);
            object.put("alertTitle", alertTitle);
            object.put("alertText", alertText);
            object.put("notification", notification);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    @Override
    public String getIntentType() {
        return INTENT_TYPE;
    }

    /**
     * Only PushMessage offers a public setter for id, so this is the one kind whose id can be
     * replaced after parsing.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public long getExpireAt() {
        return expireAt;
    }

    public long getReceivedAt() {
        return receivedAt;
    }

    public boolean isNotify() {
        return notify;
    }

    public boolean isInApp() {
        return inApp;
    }

    public boolean isLive() {
        return live;
    }

    public boolean isStateful() {
        return stateful;
    }

    public String getTrackId() {
        return trackId;
    }

    public String getAlertTitle() {
        return alertTitle;
    }

    public String getAlertText() {
        return alertText;
    }

    public JSONObject getNotification() {
        return notification;
    }
}
