/*
 * Value object for a notification about to be displayed. The map constructor converts the map to a
 * Bundle and delegates, so both non-message constructors end in the Bundle one, where message
 * stays null. The PushMessage constructor instead copies the id, title, text, track id and channel
 * from the message and leaves extras null. Track id, topic name, sound and the alert flag stay
 * mutable so callers can adjust them before display.
 */
package com.lorredex.push;

import android.os.Bundle;

import java.util.Map;

/**
 * A notification about to be shown: from an FCM data message (extras hold its data) or from a
 * realtime PushMessage (getMessage()).
 */
public class ChabokNotification {

    private final String id;
    private final String title;
    private final String text;
    private final int badge;
    private final Bundle extras;
    private final PushMessage message;
    /**
     * Only the PushMessage constructor or the setters fill trackId and topicName; the other
     * constructors leave both null.
     */
    private String trackId;
    private String topicName;
    private String sound;
    /**
     * Starts true, and no constructor changes it; only setAlert can.
     */
    private boolean alert = true;

    public ChabokNotification(String id, String title, String text, int badge, Map<String, String> data) {
        this(id, title, text, badge, toBundle(data));
    }

    public ChabokNotification(String id, String title, String text, int badge, Bundle extras) {
        this.id = id;
        this.title = title;
        this.text = text;
        this.badge = badge;
        this.extras = extras;
        this.message = null;
        // Only the "sound" key is read from the extras. With null extras, sound stays null.
        if (extras != null) {
            this.sound = extras.getString("sound");
        }
    }

    /**
     * The text is the message's alert text, or its body when there is none.
     */
    public ChabokNotification(PushMessage message, int badge) {
        this.id = message.getId();
        this.title = message.getAlertTitle();
        this.text = message.getAlertText() != null ? message.getAlertText() : message.getBody();
        this.badge = badge;
        this.extras = null;
        this.message = message;
        this.trackId = message.getTrackId();
        this.topicName = message.getChannel();
        // optString with a null fallback leaves sound null when the notification object has no
        // "sound" key.
        if (message.getNotification() != null) {
            this.sound = message.getNotification().optString("sound", null);
        }
    }

    /**
     * Copies every entry as a string extra. A null map gives null extras rather than an empty
     * Bundle, so getExtras can return null.
     */
    private static Bundle toBundle(Map<String, String> data) {
        if (data == null) return null;
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        return bundle;
    }

    public final String getId() {
        return id;
    }

    public final String getTitle() {
        return title;
    }

    public final String getText() {
        return text;
    }

    public final int getBadge() {
        return badge;
    }

    public final Bundle getExtras() {
        return extras;
    }

    public final PushMessage getMessage() {
        return message;
    }

    public final String getTrackId() {
        return trackId;
    }

    public final void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public final String getTopicName() {
        return topicName;
    }

    public final void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public final String getSound() {
        return sound;
    }

    public final void setSound(String sound) {
        this.sound = sound;
    }

    public final boolean isAlert() {
        return alert;
    }

    public final void setAlert(boolean alert) {
        this.alert = alert;
    }
}
