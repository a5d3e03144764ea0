/*
 * Static shortcuts over the SecurePreferences instance that AppApplication.getPreferences()
 * returns. That instance is fetched again on every call, not held in a field, and each reader
 * passes its key unchanged to the matching SecurePreferences getter.
 */
package com.lorredex.shahrbank;

import app.banking.ui.SecurePreferences;

import java.util.ArrayList;

/**
 * Static reads of the app's SecurePreferences. Strings and lists come back decrypted, since the
 * app stores them encrypted; booleans are stored plain.
 */
public final class PrefKeys {

    private PrefKeys() {
    }

    public static SecurePreferences preferences() {
        return AppApplication.getPreferences();
    }

    /**
     * Makes the same call as userKey; the two differ only in name.
     */
    public static String getString(String key) {
        return preferences().getEncryptedString(key);
    }

    /** The decrypted value stored for the user under key, e.g. "MobileNo" or "NationalCode". */
    public static String userKey(String key) {
        return preferences().getEncryptedString(key);
    }

    public static boolean getBoolean(String key) {
        return preferences().getBoolean(key);
    }

    public static ArrayList<String> getStringList(String key) {
        return preferences().getEncryptedStringList(key);
    }
}
