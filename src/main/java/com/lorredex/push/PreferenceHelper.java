/*
 * Supports device registration for a push client and stores its settings, and collects device
 * facts and general conversion helpers for that client. The registration path starts when an
 * installation save reports back through onComplete or onError. Each outcome updates the flags on
 * the shared client, calls and clears the register callback, and releases a latch. Stored values
 * go through getChabokPrefs, which finds one SharedPreferences instance, caches it statically and
 * serves every later read and write. The rest are stateless static utilities: JSON and Bundle
 * conversion, reflective bean mapping, root and emulator probes, advertising-ID lookup through
 * Google Play services, notification button building and text helpers.
 */
package com.lorredex.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import app.model.core.annotation.jsonIgnore;
import app.model.listeners.CompletionListener;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.Bidi;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttSecurityException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets the outcome of an installation save as a CompletionListener. The constructor must receive
 * the task holding the client state and the latch that a waiting thread blocks on. Each instance
 * serves one save, because both callbacks count that latch down.
 */
public class PreferenceHelper implements CompletionListener {

    /** Hex forms of the preference keys of the values kept encrypted by putValue. */
    public static final String KEY_APP_ID = "6170706c69636174696f6e4964";
    public static final String KEY_USER_ID = "757365724964";
    public static final String KEY_USERNAME = "757365726e616d65";
    public static final String KEY_PASSWORD = "70617373776f7264";

    /**
     * Filled on the first getChabokPrefs call and returned as is for the rest of the process, so
     * the file-scanning search runs at most once while it succeeds.
     */
    private static SharedPreferences cachedPrefs;
    /**
     * Gives both callbacks access to the client, the push client, the installation description and
     * the sendNow flag.
     */
    private SaveInstallationTask installationHolder;
    /**
     * Counted down once by whichever callback runs, which frees the thread waiting for
     * registration to finish.
     */
    private CountDownLatch installationLatch;

    public PreferenceHelper(SaveInstallationTask installationHolder, CountDownLatch installationLatch) {
        this.installationHolder = installationHolder;
        this.installationLatch = installationLatch;
    }

    /**
     * Marks registration as done: it clears the in-progress flag, records a success, resets the
     * static retry counter and posts REGISTERED on the client's event bus.
     */
    @Override
    public final void onComplete() {
        FileLogger.logDebug(AdpPushClient.TAG, "installation.save().onSuccess()");
        FileLogger.logDebug(AdpPushClient.TAG, String.format(Locale.getDefault(), "installation onSuccess called in `%s` Thread (%d)", Thread.currentThread().getName(), Thread.currentThread().getId()));
        installationHolder.client.registering = false;
        installationHolder.client.registeredOnce = true;
        AdpPushClient.installationRetries = 0;

        FileLogger.logInfo("AdpPushLibrary", "Device saved: " + installationHolder.installation.getDescription());
        installationHolder.client.eventBus.post(AppState.REGISTERED);

        // The register callback is cleared after onSuccess so a later save can't call it a second
        // time with the same user id.
        if (installationHolder.pushClient.registerCallback != null) {
            installationHolder.pushClient.registerCallback.onSuccess(installationHolder.pushClient.userId.getValue());
            installationHolder.pushClient.registerCallback = null;
        }
        // A deferred deep link is fetched only on a new install, and only when a deep-link or
        // deferred-data listener is set to take the result.
        if (installationHolder.client.isNewInstall && (installationHolder.client.onDeeplinkResponseListener != null || installationHolder.client.deferredDataListener != null)) {
            installationHolder.client.getDeferredDeepLink();
        }

        // These per-launch flags are reset only after the deep-link check above, because that
        // check still reads isNewInstall.
        installationHolder.client._isLoggedInNow = false;
        installationHolder.client.isNewInstall = false;
        installationHolder.client.userHash = "";
        installationHolder.client.isLaunched = false;
        // Storing chabokInstallation as true also supplies one of the six keys isChabokPrefs needs
        // before it accepts a preferences file in a later process.
        installationHolder.client.getSharedPreferences().edit().putBoolean("chabokInstallation", true).apply();
        // With sendNow the subscriptions are marked dirty and the service is sent RESTART, so the
        // new registration takes effect at once; otherwise the service is only sent START.
        if (installationHolder.sendNow) {
            AdpPushClient.get().makeSubsDirty();
            PushService.sendCommand(installationHolder.client.getApplicationContext(), "RESTART");
        } else {
            PushService.sendCommand(installationHolder.client.getApplicationContext(), "START");
        }
        FileLogger.logDebug(AdpPushClient.TAG, "_installationLatch countdown");
        // The latch is counted down as the last step, so the waiting thread resumes only after
        // every flag above has been updated.
        installationLatch.countDown();
    }

    /**
     * Failure counterpart of onComplete: it clears both registration flags, hands the throwable to
     * the register callback once, posts DISCONNECTED and FailInstallationReq, and schedules a
     * backoff retry on the client.
     */
    @Override
    public final void onError(Throwable t) {
        FileLogger.logDebug(AdpPushClient.TAG, "installation.save().onError()");
        FileLogger.logDebug(AdpPushClient.TAG, String.format(Locale.getDefault(), "installation onError called in `%s` Thread (%d)", Thread.currentThread().getName(), Thread.currentThread().getId()));
        installationHolder.client.registering = false;
        installationHolder.client.registeredOnce = false;
        if (installationHolder.pushClient.registerCallback != null) {
            installationHolder.pushClient.registerCallback.onFailure(t);
            installationHolder.pushClient.registerCallback = null;
        }
        FileLogger.logErrorWithThrowable(AdpPushClient.TAG, "Cannot save device, Reason: " + t.getMessage(), t);
        installationHolder.client.eventBus.post(ConnectionStatus.DISCONNECTED);
        installationHolder.client.eventBus.post(ChabokCommunicateStatus.FailInstallationReq);
        installationHolder.client.retryRegistrationBackoff();
        FileLogger.logDebug(AdpPushClient.TAG, "_installationLatch countdown");
        // This countdown matches the one in onComplete, so a waiting thread is released whether
        // the save succeeded or failed.
        installationLatch.countDown();
    }

    /**
     * Walks the given files in order and opens each one as a private preferences file under its
     * base name. It returns the first one that isChabokPrefs accepts, or null if none match or
     * files is null.
     */
    private static SharedPreferences migrateLegacyPrefs(File[] files, File sharedPrefsDir, Context context) {
        if (files == null) {
            return null;
        }

        for (File prefFile : files) {
            // Only the text after the last dot is dropped, and only when that dot is past index 0.
            // For example "settings.xml" becomes "settings", while ".hidden" keeps its full name.
            int prefix = prefFile.getName().lastIndexOf(".");
            String prefsName = prefFile.getName();
            if (prefix > 0) {
                prefsName = prefsName.substring(0, prefix);
            }
            FileLogger.logDebug(FileLogger.TAG, "=======> getSharedPref: " + prefsName + ". filename = " + prefFile.getName());
            // Calling getSharedPreferences with this name loads the file's entries, and Android
            // creates the file if it is missing, so any entry in the directory can be checked.
            SharedPreferences sharedPrefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            if (isChabokPrefs(sharedPrefs)) {
                FileLogger.logDebug(FileLogger.TAG, "=======> isChabokPref");
                File newPrefFile = new File(sharedPrefsDir.getPath() + "");
                // The matched instance is returned whether or not the rename succeeds; the result
                // is only logged.
                boolean success = prefFile.renameTo(newPrefFile);
                if (success) {
                    FileLogger.logDebug(FileLogger.TAG, "=======> Renamed to " + newPrefFile.getName());
                }
                return sharedPrefs;
            }
        }
        return null;
    }

    /**
     * A preferences file counts as the client's own only when it holds all six keys; one missing
     * key makes the check fail, and a null instance is never accepted.
     */
    private static boolean isChabokPrefs(SharedPreferences prefs) {
        return prefs != null && prefs.contains("host")
                && prefs.contains("applicationId")
                && prefs.contains("AppLaunched")
                && prefs.contains("userId")
                && prefs.contains("port")
                && prefs.contains("chabokInstallation");
    }

    /**
     * Resolves the preferences in three steps and stops at the first that succeeds. First it tries
     * the named default file if it holds all the required keys. Next it takes the first matching
     * file in the app's shared_prefs directory, in FileAgeComparator order. Last it falls back to
     * the default file as is. Whatever it finds is cached in cachedPrefs.
     */
    public static SharedPreferences getChabokPrefs(Context context) {
        if (cachedPrefs != null) {
            return cachedPrefs;
        }

        SharedPreferences defaultPrefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
        if (isChabokPrefs(defaultPrefs)) {
            FileLogger.logDebug(FileLogger.TAG, "=======> Open last pref file.");
            cachedPrefs = defaultPrefs;
            return cachedPrefs;
        }

        File dataDir = new File(context.getApplicationInfo().dataDir, "shared_prefs");
        File[] prefFiles = null;
        // When the shared_prefs directory is missing, prefFiles stays null, migrateLegacyPrefs
        // returns null and the fallback below is used.
        if (dataDir.exists() && dataDir.isDirectory()) {
            prefFiles = dataDir.listFiles();
            Arrays.sort(prefFiles, new FileAgeComparator());
        }
        cachedPrefs = migrateLegacyPrefs(prefFiles, dataDir, context);
        if (cachedPrefs == null) {
            FileLogger.logDebug(FileLogger.TAG, "sharedPreferencesInstance is null");
            cachedPrefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
        }
        FileLogger.logDebug(FileLogger.TAG, "sharedPreferencesInstance keys = " + cachedPrefs.getAll().size());
        return cachedPrefs;
    }

    /**
     * Encrypts the plain form of value with ValueCipher under the decoded key. apply() writes to
     * disk asynchronously, but the in-memory preferences change at once, so a getValue right after
     * sees the new value.
     */
    public static void putValue(Context context, SecureString value, String encryptedKey) {
        String key = ValueCipher.hexToString(encryptedKey);
        String encryptedValue = ValueCipher.encrypt(context, value.toPlainString());
        getChabokPrefs(context).edit().putString(key, encryptedValue).apply();
    }

    /**
     * Reads the stored ciphertext under the decoded key and wraps ValueCipher's decryption of it
     * in a SecureString. The string passed to decrypt is null when nothing has been stored.
     */
    public static SecureString getValue(Context context, String encryptedKey) {
        String key = ValueCipher.hexToString(encryptedKey);
        String encryptedValue = getChabokPrefs(context).getString(key, null);
        return SecureString.of(ValueCipher.decrypt(context, encryptedValue));
    }

    /**
     * Writes the availability flag as a boolean under the key ValueCipher.hexToString derives from
     * its literal argument.
     */
    public static void setPlayServicesSupported(Context context, boolean isAvailable) {
        String key = ValueCipher.hexToString("");
        getChabokPrefs(context).edit().putBoolean(key, isAvailable).apply();
    }

    /**
     * These three getters and getStoredString below each read one encrypted entry through getValue
     * and return its plain text. Only getValueHolder returns the SecureString itself.
     */
    public static String getStoredId(Context context) {
        return getValue(context, KEY_USERNAME).toPlainString();
    }

    public static String getStoredToken(Context context) {
        return getValue(context, KEY_PASSWORD).toPlainString();
    }

    public static SecureString getValueHolder(Context context) {
        return getValue(context, KEY_USER_ID);
    }

    /**
     * Removes the entry that setPlayServicesSupported writes, since both methods derive the key
     * from the same literal.
     */
    public static void clearStoredValue(Context context) {
        String key = ValueCipher.hexToString("");
        getChabokPrefs(context).edit().remove(key).apply();
    }

    public static String getStoredString(Context context) {
        return getValue(context, KEY_APP_ID).toPlainString();
    }

    /**
     * Always stores false, whatever the dirty argument holds.
     */
    public static void clearSubscriptionDirty(Context context, boolean dirty) {
        getChabokPrefs(context).edit().putBoolean("subscriptionDirty", false).apply();
    }

    /**
     * Defaults to true, so before anything has been stored the subscriptions count as dirty.
     */
    public static boolean isSubscriptionDirty(Context context) {
        return getChabokPrefs(context).getBoolean("subscriptionDirty", true);
    }

    public static void setTopics(Context context, Set<String> topics) {
        getChabokPrefs(context).edit().putStringSet("topics", topics).apply();
    }

    /**
     * Returns a new empty set when no topics are stored. By the SharedPreferences rules, a set it
     * returns must not be changed in place; callers should build a new set and pass it to
     * setTopics.
     */
    public static Set<String> getTopics(Context context) {
        return getChabokPrefs(context).getStringSet("topics", new HashSet<String>());
    }

    /**
     * getActiveNetworkInfo returns null when no network is active, and callers must handle that.
     */
    public static NetworkInfo getActiveNetworkInfo2(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo();
    }

    /**
     * True only when an active network exists, is connected and has the mobile type; Wi-Fi and
     * having no network both give false.
     */
    public static boolean isMobileConnected(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo2(context);
        return networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * Copies each Bundle entry into a HashMap, with Datetime values replaced by their getTime()
     * result. A null bundle gives null, not an empty map.
     */
    public static Map<String, Object> bundleToMap(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        Map<String, Object> map = new HashMap<>();
        Set<String> keySet = bundle.keySet();
        for (String key : keySet) {
            Object value = bundle.get(key);
            if (value instanceof Datetime) {
                map.put(key, ((Datetime) value).getTime());
            } else {
                map.put(key, value);
            }
        }
        return map;
    }

    /**
     * Converts each value through wrapJsonValue. When a value can't be converted, wrapJsonValue
     * returns null, and org.json's put with a null value removes the key, so the key is left out
     * of the result.
     */
    public static JSONObject bundleToJson(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        for (String key : bundle.keySet()) {
            try {
                json.put(key, wrapJsonValue(bundle.get(key)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    /**
     * Maps a value to something org.json can hold. Collections, arrays and maps become JSONArray
     * or JSONObject, with arrays converted element by element through arrayToJson. Boxed
     * primitives and strings are kept, other java.* types become their toString(), and Datetime
     * values outside java.* become getTime(). Anything else, or any exception, gives null.
     */
    private static Object wrapJsonValue(Object value) {
        if (value == null) {
            return JSONObject.NULL;
        }
        if (value instanceof JSONArray || value instanceof JSONObject) {
            return value;
        }
        // A value that equals JSONObject.NULL is passed through as it is, so an existing JSON null
        // isn't wrapped a second time.
        if (value.equals(JSONObject.NULL)) {
            return value;
        }
        try {
            if (value instanceof Collection) {
                return new JSONArray((Collection) value);
            } else if (value.getClass().isArray()) {
                return arrayToJson(value);
            } else if (value instanceof Map) {
                return new JSONObject((Map) value);
            } else if (value instanceof Boolean || value instanceof Byte || value instanceof Character || value instanceof Double || value instanceof Float || value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof String) {
                return value;
            } else if (value.getClass().getPackage().getName().startsWith("java.")) {
                return value.toString();
            } else if (value instanceof Datetime) {
                return ((Datetime) value).getTime();
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Works like wrapJsonValue except that a Datetime is returned unchanged instead of as
     * getTime(), because it is tested in the same branch as the boxed primitives.
     */
    public static Object toJsonCompatible(Object value) {
        if (value == null) {
            return JSONObject.NULL;
        }
        if (value instanceof JSONArray || value instanceof JSONObject) {
            return value;
        }
        if (value.equals(JSONObject.NULL)) {
            return value;
        }
        try {
            if (value instanceof Collection) {
                return new JSONArray((Collection) value);
            } else if (value.getClass().isArray()) {
                return arrayToJson(value);
            } else if (value instanceof Map) {
                return new JSONObject((Map) value);
            } else if (value instanceof Boolean || value instanceof Byte || value instanceof Character || value instanceof Double || value instanceof Float || value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof String
                    || value instanceof Datetime) {
                return value;
            } else if (value.getClass().getPackage().getName().startsWith("java.")) {
                return value.toString();
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Rejects a non-array with JSONException. Otherwise it reads each element through reflective
     * Array access, so primitive arrays such as int[] also work, and nested arrays are converted
     * by recursing through wrapJsonValue.
     */
    public static JSONArray arrayToJson(Object array) throws JSONException {
        JSONArray json = new JSONArray();
        if (!array.getClass().isArray()) {
            throw new JSONException("Not a primitive array: " + array.getClass());
        }
        final int length = Array.getLength(array);
        for (int i = 0; i < length; ++i) {
            json.put(wrapJsonValue(Array.get(array, i)));
        }

        return json;
    }

    /**
     * Turns org.json trees back into plain Java values. JSONObject.NULL becomes null, a JSONObject
     * becomes a HashMap and a JSONArray becomes an ArrayList, with each converted recursively. Any
     * other value is returned unchanged.
     */
    public static Object unwrapJson(Object value) throws JSONException {
        if (value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof JSONObject) {
            JSONObject o = (JSONObject) value;
            Map<String, Object> map = new HashMap();
            Iterator<String> iterator = o.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                map.put(key, unwrapJson(o.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray a = (JSONArray) value;
            return jsonArrayToList(a);
        }
        return value;
    }

    private static List jsonArrayToList(JSONArray array) throws JSONException {
        List list = new ArrayList();
        for (int i = 0, length = array.length(); i < length; ++i) {
            list.add(unwrapJson(array.get(i)));
        }
        return list;
    }

    /**
     * Uses the platform default charset to turn the bytes into text.
     */
    private static String bytesToString(byte[] bytes) {
        return new String(bytes);
    }

    /**
     * Checks whether a file named binary exists under each of the candidate directories built
     * below, and stops at the first hit. An exception while checking is printed and the result so
     * far is returned.
     */
    private static boolean hasRootBinary(String binary) {
        boolean binaryFound = false;
        try {
            String[] places = {
                    bytesToString(new byte[]{47, 115, 98, 105, 110, 47}),
                    bytesToString(new byte[]{}),
                    bytesToString(new byte[]{}),
                    bytesToString(new byte[]{}),
                    bytesToString(new byte[]{}),
                    bytesToString(new byte[]{}),
                    bytesToString(new byte[]{}),
                    bytesToString(new byte[]{})
            };
            for (String where : places) {
                // The candidate path is the directory text joined directly to the name, so each
                // directory entry must end with a path separator.
                if (new File(where + binary).exists()) {
                    binaryFound = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return binaryFound;
    }

    /**
     * Passes the hex text of a fixed two-byte array as the file name to look for.
     */
    private static boolean isSuPresent() {
        return hasRootBinary(PreferenceHelper.toHex(new byte[]{0x73, 0x75}));
    }

    /**
     * Returns an empty string when no TelephonyManager service is available.
     */
    public static String getNetworkOperatorName(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return "";
        }
        return telephonyManager.getNetworkOperatorName();
    }

    /**
     * Loads a class by a name built from bytes and calls its public static get(String) method with
     * the key. Reflection errors from a missing class or method reach the caller as exceptions.
     */
    private static String getSystemProperty(String key) throws Exception {
        Class cl = Class.forName(bytesToString(new byte[]{}));
        Method method = cl.getMethod("get", new Class[]{String.class});
        return (String) method.invoke(cl, key);
    }

    /**
     * ORs three system-property checks together; an exception from any lookup or array access
     * turns the result into false.
     */
    private static boolean isEmulator() {
        String[] charArr = {};
        boolean result;
        try {
            result =
                    getSystemProperty(charArr[0]).contains(charArr[1]) ||
                            getSystemProperty(charArr[2]).length() > 0 ||
                            getSystemProperty(charArr[3]).equals(charArr[4]);
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Hashes only the first signing certificate and returns null when the package lists none. A
     * NameNotFoundException from the package lookup reaches the caller.
     */
    public static String getAppSignature(Context context) throws PackageManager.NameNotFoundException {
        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
        if (packageInfo.signatures.length > 0) {
            return hashSignature(packageInfo.signatures[0].toByteArray());
        }
        return null;
    }

    /**
     * Returns the upper-case hex digest of data, or null if the digest algorithm can't be found or
     * any other exception occurs.
     */
    private static String hashSignature(byte[] data) {
        String signatureFragment = null;
        try {
            MessageDigest md = MessageDigest.getInstance(bytesToString(new byte[]{}));
            md.update(data);
            signatureFragment = toHex(md.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return signatureFragment;
    }

    /**
     * Writes each byte as two upper-case hex digits. For example byte 0xAF gives v=175, then
     * 175>>>4=10 gives 'A' and 175&15=15 gives 'F', so the result is "AF". The mask with 0xFF
     * turns byte -1 into 255, which gives "FF" rather than a negative index.
     */
    private static String toHex(byte[] bytes) {
        char[] hexArray = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        char[] hexChars = new char[bytes.length << 1];
        for (int i = 0; i < bytes.length; i++) {
            int v = bytes[i] & 0xFF;
            hexChars[i << 1] = hexArray[v >>> 4];
            hexChars[(i << 1) + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * The list is reversed before the bits are set, so the last element becomes bit 0. For example
     * {true,false} reverses to {false,true} and gives 2, and {true,true,false,true} gives bits 0,
     * 2 and 3, which is 13. Arrays.asList is backed by the array, so the caller's array is
     * reversed as well.
     */
    private static int booleansToBitmask(Boolean[] booleans) {
        int result = 0;
        List<Boolean> boolArray = Arrays.asList(booleans);
        Collections.reverse(boolArray);
        for (int i = 0; i < boolArray.size(); i++) {
            if (boolArray.get(i)) {
                result |= (1 << i);
            }
        }
        return result;
    }

    /**
     * Builds a Bundle of bitmask flags from build tags, root-binary checks, the operator name,
     * build fields and system properties. It encodes the Bundle as JSON, then as Base64 of its
     * UTF-8 bytes with no line wrapping, and returns "INVALID" if any step throws.
     */
    public static String getDeviceFingerprint(Context context) {
        try {
            Bundle fps = new Bundle();
            // Two flags: whether Build.TAGS contains a fixed marker, which becomes bit 1, and
            // whether the binary probe found a file, which becomes bit 0.
            fps.putInt("", booleansToBitmask(new Boolean[]{
                    Build.TAGS != null && Build.TAGS.contains(bytesToString(new byte[]{0x74, 0x65, 0x73, 0x74, 0x2D, 0x6B, 0x65, 0x79, 0x73})),
                    isSuPresent()
            }));

            boolean operatorMatches = bytesToString(new byte[]{}).equals(getNetworkOperatorName(context));

            String[] buildMarkers = {};
            // True if any of the Build fields below starts with or contains one of the marker
            // strings.
            boolean buildMatches = (Build.BRAND.startsWith(buildMarkers[0]) &&
                    Build.DEVICE.startsWith(buildMarkers[0])) ||
                    Build.FINGERPRINT.startsWith(buildMarkers[0]) ||
                    Build.FINGERPRINT.startsWith(buildMarkers[1]) ||
                    Build.HARDWARE.contains(buildMarkers[2]) ||
                    Build.HARDWARE.contains(buildMarkers[3]) ||
                    Build.MODEL.contains(buildMarkers[4]) ||
                    Build.MODEL.contains(buildMarkers[5]) ||
                    Build.MODEL.contains(buildMarkers[6]) ||
                    Build.MANUFACTURER.contains(buildMarkers[7]) ||
                    Build.PRODUCT.contains(buildMarkers[8]) ||
                    Build.PRODUCT.contains(buildMarkers[4]) ||
                    Build.PRODUCT.contains(buildMarkers[9]) ||
                    Build.PRODUCT.contains(buildMarkers[10]) ||
                    Build.PRODUCT.contains(buildMarkers[11]) ||
                    Build.PRODUCT.contains(buildMarkers[12]) ||
                    Build.PRODUCT.contains(buildMarkers[13]);

            // count how many build fields match known emulator values
            String[] emulatorValues = {};
            // Each of the seven groups below (product, manufacturer, brand, device, model,
            // hardware and fingerprint) adds at most one hit, however many of its values match.
            int emulatorHits = 0;
            if (Build.PRODUCT.equals(emulatorValues[0]) ||
                    Build.PRODUCT.equals(emulatorValues[1]) ||
                    Build.PRODUCT.equals(emulatorValues[2]) ||
                    Build.PRODUCT.equals(emulatorValues[3])) {
                emulatorHits++;
            }
            if (Build.MANUFACTURER.equals(emulatorValues[4]) ||
                    Build.MANUFACTURER.equals(emulatorValues[5])) {
                emulatorHits++;
            }
            if (Build.BRAND.equals(emulatorValues[6]) ||
                    Build.BRAND.equals(emulatorValues[7])) {
                emulatorHits++;
            }
            if (Build.DEVICE.equals(emulatorValues[6]) ||
                    Build.DEVICE.equals(emulatorValues[7]) ||
                    Build.DEVICE.equals(emulatorValues[3])) {
                emulatorHits++;
            }
            if (Build.MODEL.equals(emulatorValues[0]) ||
                    Build.MODEL.equals(emulatorValues[1]) ||
                    Build.MODEL.equals(emulatorValues[8])) {
                emulatorHits++;
            }
            if (Build.HARDWARE.equals(emulatorValues[10]) ||
                    Build.HARDWARE.equals(emulatorValues[9])) {
                emulatorHits++;
            }
            if (Build.FINGERPRINT.contains(emulatorValues[11]) ||
                    Build.FINGERPRINT.contains(emulatorValues[12]) ||
                    Build.FINGERPRINT.contains(emulatorValues[13]) ||
                    Build.FINGERPRINT.contains(emulatorValues[14])) {
                emulatorHits++;
            }

            // Four flags, with the operator match as bit 3 and the isEmulator result as bit 0. The
            // build-field count is flagged only above four, so at least five of the seven groups
            // must match.
            fps.putInt("", booleansToBitmask(new Boolean[]{
                    operatorMatches,
                    buildMatches,
                    emulatorHits > 4,
                    isEmulator()
            }));
            if (fps.size() != 0) {
                JSONObject data = bundleToJson(fps);
                return Base64.encodeToString(data.toString().getBytes("UTF-8"), Base64.NO_WRAP);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "INVALID";
    }

    /**
     * getIdentifier returns 0 when no resource with that name and type exists in the app's
     * package.
     */
    public static boolean hasResource(String name, String defType, Context context) {
        int drawableId = context.getResources().getIdentifier(name, defType, context.getPackageName());
        return drawableId != 0;
    }

    /**
     * Gets the advertising id by binding straight to the Google Play services identifier service.
     * It must run off the main thread, needs the Play Store package to be installed, and reports a
     * failed bind as an IOException. The service connection is always unbound in the finally
     * block, even when reading the id throws.
     */
    public static AdvertisingIdInfo fetchGooglePlayInfo(Context context, long googlePlayTimeoutMs) throws Exception {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Google Play Services info can't be accessed from the main thread");
        }
        try {
            // Here getPackageInfo throws NameNotFoundException when the Play Store package is
            // missing, and that exception is rethrown to the caller.
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
        } catch (Exception e) {
            throw e;
        }

        ServiceBinderWaiter connection = new ServiceBinderWaiter(googlePlayTimeoutMs);
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        // bindService returns false when the service can't be bound, and control then falls
        // through to the IOException below.
        if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            try {
                GmsInterface gmsService = new GmsInterface(connection.waitForBinder());
                AdvertisingIdInfo idInfo = new AdvertisingIdInfo(gmsService.getAdvertisingId(), gmsService.getTrackingEnabled(true));
                return idInfo;
            } catch (Exception e) {
                throw e;
            } finally {
                context.unbindService(connection);
            }
        }
        throw new IOException("Google Play connection failed");
    }

    /**
     * Reflectively calls the static AdvertisingIdClient.getAdvertisingIdInfo(Context) with a null
     * target. It throws ClassNotFoundException when Play services ads classes are not on the
     * classpath.
     */
    private static Object getAdvertisingIdClient(Context context)
            throws Exception {
        Class[] paramTypes = {Context.class};
        Object[] params = {context};
        return PreferenceHelper.invokeMethodOn(
                Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient"),
                "getAdvertisingIdInfo",
                null,
                paramTypes,
                params
        );
    }

    /**
     * Any failure, from a missing class to a failed service call, gives null instead of an
     * exception.
     */
    public static String getAdvertisingId(Context context) {
        try {
            Object adInfo = getAdvertisingIdClient(context);
            return (String) invokeMethod(adInfo, "getId", null, new Object[0]);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Flips the library's limit-ad-tracking flag: limit true gives false, limit false gives true,
     * and null or any failure gives null.
     */
    public static Boolean isAdTrackingEnabled(Context context) {
        try {
            Object adInfo = getAdvertisingIdClient(context);
            Boolean limitTrackingEnabled = (Boolean) invokeMethod(adInfo, "isLimitAdTrackingEnabled", null, new Object[0]);
            return limitTrackingEnabled != null ? !limitTrackingEnabled : null;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Because null is passed as the parameter types, which getMethod treats as an empty list, only
     * public no-argument methods of the object's runtime class are found.
     */
    public static Object invokeMethod(Object object, String methodName, Class[] paramTypes, Object... params)
            throws Exception {
        Class<?> clazz = object.getClass();
        return invokeMethodOn(clazz, methodName, object, null, params);
    }

    /**
     * getMethod finds public methods only, inherited ones included, and throws
     * NoSuchMethodException when none matches the name and parameter types.
     */
    private static Object invokeMethodOn(
            Class<?> clazz, String methodName, Object object, Class[] paramTypes, Object... params
    ) throws Exception {
        Method method = clazz.getMethod(methodName, paramTypes);
        if (method == null) {
            return null;
        }
        return method.invoke(object, params);
    }

    /**
     * Builds the RemoteViews for one notification action button. The icon is tinted with the text
     * color; when no bitmap can be made, the image is hidden and the text gets 20dp horizontal and
     * 5dp vertical padding instead.
     */
    public static RemoteViews buildNotificationButton(NotificationCompat.Action action, int textColor, Context context) {
        boolean isNull = action.actionIntent == null;
        RemoteViews button =
                new RemoteViews(context.getPackageName(), R.layout.notification_action);

        Bitmap bm = drawableToBitmap(action.getIcon(), textColor, 0, context);
        if (bm != null) {
            button.setImageViewBitmap(R.id.action_image, bm);
            button.setViewVisibility(R.id.action_image, View.VISIBLE);
        } else {
            button.setViewVisibility(R.id.action_image, View.GONE);
            int px5 = dpToPx(5, context);
            int px20 = dpToPx(20, context);
            button.setViewPadding(R.id.action_text, px20, px5, px20, px5);
        }

        // A textColor of -1 leaves the layout's own text color in place.
        if (textColor != -1) {
            button.setTextColor(R.id.action_text, textColor);
        }

        button.setTextViewText(R.id.action_text, action.title);
        // The click handler is attached only when the action has a PendingIntent; otherwise the
        // button shows but does nothing when tapped.
        if (!isNull) {
            button.setOnClickPendingIntent(R.id.action_container, action.actionIntent);
        }
        button.setContentDescription(R.id.action_container, action.title);
        return button;
    }

    /**
     * Draws the drawable at its intrinsic size into an ARGB_8888 bitmap and returns null only when
     * the resource isn't found. Theme-aware getDrawable is used from API 21, and the older
     * overload before that.
     */
    private static Bitmap drawableToBitmap(int drawableId, int tintColor, int size, Context context) {
        try {
            Drawable drawable;
            if (Build.VERSION.SDK_INT >= 21) {
                drawable = context.getResources().getDrawable(drawableId, context.getTheme());
            } else {
                drawable = context.getResources().getDrawable(drawableId);
            }

            int intrinsicWidth = drawable.getIntrinsicWidth();
            int intrinsicHeight = drawable.getIntrinsicHeight();

            Bitmap bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
            if (tintColor != 0) {
                // mutate() comes before the color filter so the tint changes only this drawable
                // instance, not the drawable state that other users of the resource share.
                drawable.mutate().setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN));
            }
            Canvas canvas = new Canvas(bitmap);
            drawable.draw(canvas);
            return bitmap;
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel. For example 5dp at density 2.75
     * gives 13.75+0.5=14.25, which becomes 14, and 20dp at density 1.5 gives 30.5, which becomes
     * 30.
     */
    public static int dpToPx(int dp, Context context) {
        final float scale = context.getResources().getDisplayMetrics().density;
        int px = (int) (dp * scale + 0.5f);
        return px;
    }

    /**
     * A null string counts as left-to-right. Otherwise the result is true only when Bidi finds the
     * whole text left-to-right, with left-to-right as the default base direction.
     */
    public static boolean isLeftToRight2(String str) {
        if (str == null) {
            return true;
        }
        Bidi bidi = new Bidi(str, java.text.Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT);
        return bidi.isLeftToRight();
    }

    /**
     * Sets each map entry on the object through a public setter named "set" plus the key with its
     * first letter in upper case, for example "name" gives setName. Null or empty keys are
     * skipped, and so are setters marked jsonIgnore. A failing setter is logged, and the loop
     * moves on to the next entry.
     */
    public static void setProperties(Object object, Map<String, ? extends Object> properties, boolean ignoreNullValues) {
        if (object == null || properties == null) {
            return;
        }
        final Class<?> beanClass = object.getClass();
        for (Map.Entry<String, ? extends Object> entry : properties.entrySet()) {
            String propertyName = entry.getKey();
            Object propertyValue = entry.getValue();
            if (propertyName == null || propertyName.length() == 0) {
                continue;
            }
            String setter = "set" + Character.toUpperCase(propertyName.charAt(0)) + propertyName.substring(1);
            Method writeMethod = null;
            if (propertyValue != null) {
                try {
                    // The first try is an exact match on the value's runtime class. It fails for
                    // subtypes and for primitive parameters, and those cases fall to the scan
                    // below.
                    writeMethod = beanClass.getMethod(setter, propertyValue.getClass());
                } catch (Exception ignored) {
                }
            }

            if (writeMethod == null) {
                for (Method method : beanClass.getMethods()) {
                    if (method.getName().equals(setter)) {
                        Class<?>[] parameters = method.getParameterTypes();
                        if (parameters.length == 1) {
                            Class<?> paramClass = parameters[0];
                            boolean checkOne;
                            // Primitive parameters accept only boxed values that Java could widen
                            // to them. For example an Integer fits int, long, float or double, but
                            // not short. A null value never matches a primitive parameter.
                            if (paramClass.isPrimitive()) {
                                if (propertyValue != null) {
                                    Class<?> valueClass = propertyValue.getClass();
                                    if (paramClass == boolean.class) {
                                        checkOne = valueClass == Boolean.class;
                                    } else if (paramClass == byte.class) {
                                        checkOne = valueClass == Byte.class;
                                    } else if (paramClass == char.class) {
                                        checkOne = valueClass == Character.class;
                                    } else if (paramClass == short.class) {
                                        checkOne = valueClass == Short.class || valueClass == Byte.class;
                                    } else if (paramClass == int.class) {
                                        checkOne = valueClass == Integer.class || valueClass == Character.class ||
                                                valueClass == Short.class || valueClass == Byte.class;
                                    } else if (paramClass == long.class) {
                                        checkOne = valueClass == Long.class
                                                || valueClass == Integer.class || valueClass == Character.class ||
                                                valueClass == Short.class || valueClass == Byte.class;
                                    } else if (paramClass == float.class) {
                                        checkOne = valueClass == Float.class || valueClass == Long.class
                                                || valueClass == Integer.class || valueClass == Character.class ||
                                                valueClass == Short.class || valueClass == Byte.class;
                                    } else if (paramClass == double.class) {
                                        checkOne = valueClass == Double.class || valueClass == Float.class
                                                || valueClass == Long.class || valueClass == Integer.class ||
                                                valueClass == Character.class || valueClass == Short.class || valueClass == Byte.class;
                                    } else {
                                        checkOne = false;
                                    }
                                } else {
                                    checkOne = false;
                                }
                            } else {
                                // A reference parameter accepts null or any value assignable to
                                // it, and the scan takes the first such one-argument overload
                                // getMethods returns.
                                checkOne = propertyValue == null || paramClass.isAssignableFrom(propertyValue.getClass());
                            }
                            if (checkOne) {
                                writeMethod = method;
                                break;
                            }
                        }
                    }
                }
            }

            if (writeMethod != null) {
                if (writeMethod.getAnnotation(jsonIgnore.class) != null) {
                    // ignore the value
                } else {
                    try {
                        writeMethod.invoke(object, propertyValue);
                    } catch (Exception e) {
                        FileLogger.logErrorWithThrowable("BeanUtil", setter + "() failed", e);
                    }
                }
            }
        }
    }

    /**
     * Converts object to map
     * @param object object to be converted.
     * @param ignoreNullValues when true, public getters including inherited ones are read; otherwise only declared ones
     * @param recursive recursively added
     * @return Returns Object map.
     */
    public static Map<String, Object> objectToMap(Object object, boolean ignoreNullValues, boolean recursive) {
        Map<String, Object> result = new HashMap<>();
        if (object == null) {
            return result;
        }
        final Class<?> beanClass = object.getClass();

        Method[] methods;
        if (ignoreNullValues) {
            methods = beanClass.getMethods();
        } else {
            methods = beanClass.getDeclaredMethods();
        }

        for (Method method : methods) {
            // Skips methods declared by Object, methods that take arguments and void methods, so
            // only zero-argument methods with a return value are read as getters.
            if (method.getDeclaringClass() == Object.class || method.getParameterTypes().length > 0
                    || method.getReturnType().equals(Void.TYPE)) {
                // ignore non-accessors
                continue;
            }
            if (method.getAnnotation(jsonIgnore.class) != null) {
                // ignore getters marked as ignored
                continue;
            }
            String name = method.getName();
            String propertyName = "";
            if (name.startsWith("get")) {
                propertyName = name.substring(3);
            } else if (name.startsWith("")) {
                propertyName = name.substring(2);
            }

            // Only names whose remainder starts with an upper-case letter become properties, and
            // the first letter is made lower case, so getUserName gives "userName". A getter that
            // throws is logged, and its property is stored as null.
            if (propertyName.length() > 0 && Character.isUpperCase(propertyName.charAt(0))) {
                propertyName = Character.toLowerCase(propertyName.charAt(0)) + propertyName.substring(1);
                Object propertyValue = null;
                try {
                    propertyValue = method.invoke(object);
                } catch (Exception e) {
                    FileLogger.logErrorWithThrowable("BeanUtil", method.getName() + "() failed", e);
                }
                // When recursive is false, values go in as they are. Otherwise maps become
                // string-keyed maps, iterables and arrays become lists with each element converted
                // through toMapValue, and any other object is mapped by recursing into it.
                if (!recursive) {
                    result.put(propertyName, propertyValue);
                } else if (isSimpleValue(propertyValue))
                    result.put(propertyName, propertyValue);
                else if (propertyValue instanceof Map) {
                    Map<String, Object> source = new HashMap<>();
                    Map<?, ?> sourceMap = (Map<?, ?>) propertyValue;
                    for (Map.Entry<?, ?> entry : sourceMap.entrySet()) {
                        source.put(String.valueOf(entry.getKey()), toMapValue(entry.getValue(), ignoreNullValues));
                    }
                    result.put(propertyName, source);
                } else if (propertyValue instanceof Iterable) {
                    List<Object> source = new ArrayList<>();
                    final Iterable<?> iterable = (Iterable<?>) propertyValue;
                    for (Object element : iterable) {
                        source.add(toMapValue(element, ignoreNullValues));
                    }
                    result.put(propertyName, source);
                } else if (propertyValue.getClass().isArray()) {
                    final List<Object> arrayPropertyValue = new ArrayList<>();
                    final int length = Array.getLength(propertyValue);
                    for (int i = 0; i < length; ++i) {
                        arrayPropertyValue.add(toMapValue(Array.get(propertyValue, i), ignoreNullValues));
                    }
                    result.put(propertyName, arrayPropertyValue);
                } else {
                    // Object type
                    result.put(propertyName, objectToMap(propertyValue, ignoreNullValues, recursive));
                }
            }
        }
        return result;
    }

    /**
     * Null counts as simple, so null property values are stored directly and never reach the class
     * checks below.
     */
    private static boolean isSimpleValue(Object value) {
        return value == null || isSimpleType(value.getClass());
    }

    private static boolean isSimpleType(Class<?> type) {
        // Array types are reduced to their element type first, so int[][] and String[] count as
        // simple and are stored without conversion.
        while (type.isArray()) {
            type = type.getComponentType();
        }
        return type.isPrimitive()
                || CharSequence.class.isAssignableFrom(type)
                || Character.class.isAssignableFrom(type)
                || Boolean.class.isAssignableFrom(type)
                || Number.class.isAssignableFrom(type);
    }

    /**
     * Simple values are returned unchanged, and anything else is turned into a map with recursion
     * switched on.
     */
    private static Object toMapValue(Object value, boolean ignoreNullValues) {
        if (isSimpleValue(value)) {
            return value;
        } else {
            return objectToMap(value, ignoreNullValues, true);
        }
    }

    /**
     * In Paho, codes 4 and 5 are the authentication and authorization failures, so they become
     * MqttSecurityException; every other code becomes a plain MqttException.
     */
    public static MqttException createStatusObject(int code) {
        if (code == 4 || code == 5) {
            return new MqttSecurityException(code);
        } else {
            return new MqttException(code);
        }
    }

    /**
     * Class.forName also initializes the class it finds. Only ClassNotFoundException is turned
     * into false; linkage errors still propagate.
     */
    public static boolean isClassPresent(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException ignore) {
            return false;
        }
    }

    public static boolean equalsAny(CharSequence string, CharSequence[] array) {
        boolean containsAny = string == null ? false : false;
        // Only array[0] and array[1] are compared, so the array must hold at least two entries.
        // The result is true if either one equals string.
        for (int i = 0; i < 2; ++i) {
            containsAny = containsAny || array[i].equals(string);
        }

        return containsAny;
    }

    /**
     * Returns true if cs contains any character of searchChars, and false when either one is
     * empty. A high surrogate matches only when the following low surrogate matches too, or when
     * it is the last search character.
     */
    public static boolean containsAnyChar(CharSequence cs, CharSequence searchChars) {
        char empty[];
        if (searchChars instanceof String) {
            empty = ((String) searchChars).toCharArray();
        } else {
            final int csLength = searchChars.length();
            empty = new char[searchChars.length()];
            for (int i = 0; i < csLength; i++) {
                empty[i] = searchChars.charAt(i);
            }
        }
        if (isEmptyText(cs) || (empty == null || empty.length == 0)) {
            return false;
        }
        final int csLength = cs.length();
        final int searchLength = empty.length;
        final int csLast = csLength - 1;
        final int searchLast = searchLength - 1;
        for (int i = 0; i < csLength; i++) {
            final char ch = cs.charAt(i);
            for (int j = 0; j < searchLength; j++) {
                if (empty[j] == ch) {
                    if (!Character.isHighSurrogate(ch)) {
                        // ch is in the Basic Multilingual Plane
                        return true;
                    }
                    if (j == searchLast) {
                        // missing low surrogate, fine, like String.indexOf(String)
                        return true;
                    }
                    // For a high surrogate that isn't the last search character, the next search
                    // character has to equal the next character of cs, so a supplementary code
                    // point matches only as a whole pair.
                    if (i < csLast && empty[j + 1] == cs.charAt(i + 1)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static boolean isEmptyText(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    /**
     * Counts matches that don't overlap, because the search resumes after each match. For example
     * "aaaa" with "aa" finds index 0 and then index 2, which gives 2. An empty or null input gives
     * 0.
     */
    public static int countMatches(final CharSequence str, final CharSequence sub) {
        if (isEmptyText(str) || isEmptyText(sub)) {
            return 0;
        }
        int count = 0;
        int idx = 0;
        while ((idx = str.toString().indexOf(sub.toString(), idx)) != -1) {
            count++;
            idx += sub.length();
        }
        return count;
    }
}
