/*
 * Keeps a persistent queue of event JSON objects, stored encrypted as one JSON array under a
 * single shared-preference key. Each entry has a dirty flag that marks it as taken for sending.
 * storeEvent appends pending entries, and takeDirtyEvents returns the pending ones and marks the
 * entries as taken for one minute. clearDirtyEvents drops taken entries, and clearDirtyFlags puts
 * them all back to pending. The class also holds an in-memory set of consumed message ids and a
 * single influence record that expires after 12 hours.
 */
package com.lorredex.push;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EventStorage {
    private static boolean flushed = false;
    private static boolean hasDataFlag = false;
    /**
     * Lives only in memory, so ids marked in one process are gone after a restart.
     */
    private static Set<String> consumedIds = new HashSet<>();

    public static boolean hasData() {
        // The cached flag is used only as the default when the preference is missing.
        hasDataFlag = AdpPushClient.get().getSharedPreferences().getBoolean("CHK_HAS_DATA", hasDataFlag);
        return hasDataFlag;
    }

    private static void setHasData(boolean value) {
        hasDataFlag = value;
        AdpPushClient.get().getSharedPreferences().edit().putBoolean("CHK_HAS_DATA", hasDataFlag).apply();
    }

    public static boolean storeEvent(JSONObject data) {
        if (data == null) return false;

        FileLogger.logDebug(FileLogger.className, "---- Store data to storage. json  " + SecureString.of(data.toString()));
        try {
            JSONArray payloads = loadPayloads();
            // A missing or unparseable stored array starts a new one, so the next write replaces
            // the old stored value.
            if(payloads == null) {
                payloads = new JSONArray();
            }

            data.put("dirty", false);
            payloads.put(data);

            // Every store re-encrypts and rewrites the whole array, so the cost grows with the
            // length of the queue.
            AdpPushClient.get().getSharedPreferences().edit().putString(
                    "CHK_EVENT_PAYLOADS",
                    ValueCipher.encrypt(AdpPushClient.get().getContext(), payloads.toString())).apply();
            setHasData(true);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static JSONArray loadPayloads() {
        String payloadEnc = AdpPushClient.get().getSharedPreferences().getString("CHK_EVENT_PAYLOADS", null);
        // Returns null both when nothing is stored and when the decrypted text is not a JSON
        // array.
        if (payloadEnc != null) {
            String payloadStr = ValueCipher.decrypt(AdpPushClient.get().getContext(), payloadEnc);
            try {
                JSONArray res = new JSONArray(payloadStr);
                return res;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static void clearDirtyFlags() {
        JSONArray arr = loadPayloads();
        if(arr == null) return;

        for (int i = 0; i < arr.length(); i++) {
            try {
                JSONObject obj = arr.getJSONObject(i);
                // Entries keep any dirtyExpire value, which has no effect once dirty is false.
                obj.put("dirty", false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        AdpPushClient.get().getSharedPreferences().edit().putString(
                "CHK_EVENT_PAYLOADS",
                ValueCipher.encrypt(AdpPushClient.get().getContext(), arr.toString())).apply();
    }

    public static JSONArray takeDirtyEvents() {
        JSONArray allData = loadPayloads();
        JSONArray dirtyData = new JSONArray();
        if(allData == null) return null;

        for (int i = 0; i < allData.length(); i++) {
            try {
                JSONObject obj = allData.getJSONObject(i);
                // Entries that are not in flight are copied without the dirty field, including
                // ones whose taken mark has expired. Any old dirtyExpire stays in the copy.
                if(!isDirty(obj)) {
                    JSONObject copy = new JSONObject(obj.toString());
                    copy.remove("dirty");
                    dirtyData.put(copy);
                }
                // Each entry, even one already in flight, gets a new expiry 60,000 ms ahead. For
                // example, with A pending and B taken 30 s ago, the result is [A], and both stay
                // taken for the next minute.
                obj.put("dirty", true);
                obj.put("dirtyExpire", System.currentTimeMillis() + 1 * 60 * 1000);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        AdpPushClient.get().getSharedPreferences().edit().putString(
                "CHK_EVENT_PAYLOADS",
                ValueCipher.encrypt(AdpPushClient.get().getContext(), allData.toString())).apply();
        FileLogger.logDebug(AdpPushClient.TAG, "========= dirtyData = " + SecureString.of(dirtyData.toString()) + "\n allData = " + SecureString.of(allData.toString()));
        return dirtyData;
    }

    /**
     * Is this saved event dirty?
     *
     * @return true/false
     */
    private static boolean isDirty(JSONObject obj) throws JSONException {
        // getBoolean throws when dirty is absent, and the callers' catch blocks then skip that
        // entry, so clearDirtyEvents drops it.
        boolean res = obj.getBoolean("dirty");
        if (obj.has("dirtyExpire")) {
            long expiration = obj.getLong("dirtyExpire");
            Date expire = new Date(expiration);
            // An expired taken mark counts as pending again, so entries whose send never finished
            // are offered again.
            if(expire.before(new Date())) {
                res = false;
            }
        }
        return res;
    }

    public static void clearDirtyEvents() {
        JSONArray arr = getNotSentEvents();
        // When no pending entries are left, the key is removed and the has-data flag cleared;
        // otherwise only the pending entries are written back.
        if(arr == null || arr.length() == 0) {
            setHasData(false);
            AdpPushClient.get().getSharedPreferences().edit().remove("CHK_EVENT_PAYLOADS").apply();
        } else {
            AdpPushClient.get().getSharedPreferences().edit().putString(
                    "CHK_EVENT_PAYLOADS",
                    ValueCipher.encrypt(AdpPushClient.get().getContext(), arr.toString())).apply();
        }
        FileLogger.logDebug(FileLogger.className, "---- Clear dirty event data from storage.");
    }

    private static JSONArray getNotSentEvents() {
        JSONArray arr = loadPayloads();
        JSONArray notSent = new JSONArray();
        if(arr == null) return null;

        for (int i = 0; i < arr.length(); i++) {
            try {
                JSONObject obj = arr.getJSONObject(i);
                if (!isDirty(obj)) {
                    notSent.put(obj);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return notSent;
    }

    public static void markConsumed(String messageId) {
        consumedIds.add(messageId);
    }

    public static boolean consumeId(String messageId) {
        // Returns true at most once per id after markConsumed. Marking the same id twice before
        // consuming it still gives only one true.
        if(consumedIds.contains(messageId)) {
            consumedIds.remove(messageId);
            return true;
        }
        return false;
    }

    public static void storeInfluence(JSONObject json) {
        // 12 × 3600 × 1000 = 43,200,000 ms. The caller's object is changed, and if the put fails
        // the record is stored without an expiry and never expires on load.
        long expireTs = System.currentTimeMillis() + 12 * 3600 * 1000; // 12 hours
        try {
            json.put("expire", expireTs);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonStr = json.toString();
        jsonStr = ValueCipher.encrypt(AdpPushClient.get().getContext(), jsonStr);
        AdpPushClient.get().getSharedPreferences().edit().putString("CHK_INFLUENCE", jsonStr).apply();
    }

    public static JSONObject loadInfluence() {
        String lastNotifOpenEnc = AdpPushClient.get().getSharedPreferences().getString("CHK_INFLUENCE", null);
        if (lastNotifOpenEnc == null) {
            return null;
        }

        String lastNotifOpenedJson = ValueCipher.decrypt(AdpPushClient.get().getContext(), lastNotifOpenEnc);
        try {
            JSONObject lastNotifOpenedData = new JSONObject(lastNotifOpenedJson);
            // An expired record is deleted and null is returned, and a live one is returned
            // without its expire field. A parse failure returns null but keeps the stored value.
            if(lastNotifOpenedData.has("expire")) {
                long expiration = lastNotifOpenedData.getLong("expire");
                Date expire = new Date(expiration);
                if(expire.before(new Date())) {
                    AdpPushClient.get().getSharedPreferences().edit().remove("CHK_INFLUENCE").apply();
                    return null;
                }
                lastNotifOpenedData.remove("expire");
            }
            return lastNotifOpenedData;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void markFlushed(boolean b) {
        flushed = true;
    }

    /**
     * flushed is held in memory only and starts false in each process.
     */
    public static boolean isFlushed() {
        return flushed;
    }
}
