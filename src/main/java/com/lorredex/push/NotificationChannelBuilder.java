package com.lorredex.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds and registers an Android notification channel, and converts values between JSON and Java
 * maps and lists.
 */
public class NotificationChannelBuilder {

    /**
     * -1 means no light color; any other value turns lights on in build().
     */
    private int lightColor = -1;
    private String channelId;
    private String channelName;
    private int importance = NotificationManager.IMPORTANCE_HIGH;
    private String sound;
    private Context context;

    private NotificationChannelBuilder(){}

    public NotificationChannelBuilder(String channelId, Context context){
        this.context = context;
        this.channelId = channelId;
    }

    public final NotificationChannelBuilder setSound(String sound){
        this.sound = sound;
        return this;
    }

    public final NotificationChannelBuilder setLightColor(int lightColor){
        this.lightColor = lightColor;
        return this;
    }

    public final NotificationChannelBuilder setImportance(int importance){
        this.importance = importance;
        return this;
    }

    public final NotificationChannelBuilder setChannelName(String channelName){
        this.channelName = channelName;
        return this;
    }

    /**
     * channelName must be set and non-empty, since its first character is upper-cased. For
     * example, "promo" becomes "Promo".
     */
    public final NotificationChannel build(){
        String channelId = this.channelId;
        String channelName = this.channelName;
        int importance = this.importance;
        String sound = this.sound;
        int lightColor = this.lightColor;

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // NotificationChannel exists only from API 26, so older devices get null and the manager
        // is never touched.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            FileLogger.logDebug("AdpPushLibrary", "Couldn't create notification channel, because is require api level 26");
            return null;
        } else {
            // format channel name to capitalize first string
            String newChannelName = channelName.substring(0, 1).toUpperCase() + channelName.substring(1);
            // Create a channel
            NotificationChannel notificationChannel = new NotificationChannel(channelId, newChannelName, importance);

            Uri defaultSoundUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
            AudioAttributes audioAttributes = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            }


            // A custom sound is used only when a raw resource with that name exists; otherwise the
            // default notification ringtone is kept.
            if (sound != null && PreferenceHelper.hasResource(sound, "raw", context)) {
                defaultSoundUri = Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + sound);
            }

            if (audioAttributes != null) {
                // The literal strings "null" and "nil" turn the channel sound off instead of
                // naming a resource.
                if (sound != null && (sound.contentEquals("null") || sound.contentEquals("nil"))) {
                    notificationChannel.setSound(null , null);
                } else {
                    notificationChannel.setSound(defaultSoundUri, audioAttributes);
                }
            }

            // Lights are enabled only when a color other than -1 was set.
            if (lightColor != -1) {
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(lightColor);
            }

            // If the manager is unavailable, the channel is still returned, but it is not
            // registered.
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }

            return notificationChannel;
        }
    }

    /**
     * Do your best to turn the input argument into a sensible JSON Object. If
     * the argument is null or JSONObject.NULL, return JSONObject.NULL; if the
     * argument is a JSONObject or JSONArray return the argument. If the
     * argument is a Java array, Map, or Iterable return a fully populated
     * JSON Object or Array. Otherwise return the result of 'toString()'.
     *
     * @param object
     *            an object, or null
     * @return a JSON-friendly value
     * @throws JSONException
     *             if problems occur with JSONObject methods
     */
    public static Object toJsonCompatible(Object object) throws JSONException {
        // Both Java null and JSONObject.NULL become JSONObject.NULL.
        if ((object == null) || object == JSONObject.NULL) {
            return JSONObject.NULL;
        }

        if (object instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) object;
            JSONObject jsonObject = new JSONObject();
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                // Keys are converted with String.valueOf, so a null key becomes "null"; values are
                // converted recursively.
                jsonObject.put(String.valueOf(entry.getKey()),
                    toJsonCompatible(entry.getValue()));
            }
            return jsonObject;
        }

        if (object instanceof Iterable) {
            JSONArray jsonArray = new JSONArray();
            for (Object v : (Iterable<?>) object) {
                jsonArray.put(toJsonCompatible(v));
            }
            return jsonArray;
        }

        if (object.getClass().isArray()) {
            JSONArray jsonArray = new JSONArray();
            int length = Array.getLength(object);
            for (int i = 0; i < length; i++) {
                jsonArray.put(toJsonCompatible(Array.get(object, i)));
            }
            return jsonArray;
        }

        // JSON has no NaN or infinity, so such numbers throw instead of being written.
        if (object instanceof Number) {
            double doubleValue = ((Number) object).doubleValue();
            if (Double.isInfinite(doubleValue) || Double.isNaN(doubleValue)) {
                throw new JSONException("Numbers cannot be infinite or NaN.");
            }
            return object;
        }

        if (object instanceof JSONObject
            || object instanceof JSONArray
            || object instanceof Boolean
            || object instanceof String) {
            return object;
        }

        // Any other type is stored as its toString() form.
        return object.toString();
    }


    /**
     * Reverses toJsonCompatible: nested objects become maps, arrays become lists, and
     * JSONObject.NULL becomes null. Null input returns null.
     */
    public static Map<String, Object> toMap(JSONObject input) {
        if (input == null)
            return null;

        Map<String, Object> newConfig = new HashMap<String, Object>();

        Iterator<?> it = input.keys();
        String currentKey;
        while (it.hasNext()) {
            currentKey = (String) it.next();
            Object value = input.opt(currentKey);
            value = unwrapJson(value);
            newConfig.put(currentKey, value);
        }

        return newConfig;
    }

    private static Object unwrapJson(Object value) {
        if (value == JSONObject.NULL)
            return null;
        else if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            ArrayList<Object> newArray = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                newArray.add(unwrapJson(array.opt(i)));
            }
            return newArray;
        } else
            return value;

    }
}
