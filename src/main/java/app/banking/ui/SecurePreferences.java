/*
 * Keeps app settings and lists in the context's default SharedPreferences, encrypting string data
 * on write and accepting either encrypted or plain text on read. Writes go through
 * putEncryptedString, putEncryptedStringList or putBoolean2, and the other put names delegate to
 * one of these. String reads, except getEncryptedString, pass the stored text through readable,
 * which tries decryption and otherwise returns the text unchanged. Each write uses apply(), so
 * later reads on the same preferences see the change at once while the disk write finishes in the
 * background. A null key makes each putter throw before anything is written.
 */
package app.banking.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import app.bank.request.CryptoUtil;

import com.lorredex.shahrbank.security.CipherClient;

import org.bouncycastle.util.encoders.Base64;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/**
 * Wraps the context's default SharedPreferences. The encrypted getters and putters run values
 * through CryptoUtil with key bytes from CipherClient.KeyToHide(). getInt, getBoolean and
 * putBoolean2 read and write plain values; getString and getStringList read either form. Lists are stored as one string, with elements
 * joined by the three-character separator used throughout this class.
 */
public class SecurePreferences {

    /**
     * Public, so callers can write to it directly; plain strings written that way still read back
     * through readable as stored.
     */
    public SharedPreferences preferences;
    /**
     * Contains repeated names, so its length is no count of distinct keys; checkKey accepts any
     * non-null key, not only these.
     */
    public static final String[] keys = new String[]{
            "CurrentActivity", "fingerprintShowcase", "fingerprintRegistered", "fingerprintRegistered",
            "fingerprintShowcase", "fingerprintRegistered", "fingerprintRegistered", "fingerprintShowcase",
            "TempKey", "NFCMobileNoTemp", "TempMobileKey", "cardShowcase1", "nfcCardShowcase2", "NCB",
            "nfcCardShowcase", "NCB", "NFCMobileNo", "saveDestinationCardShowcase", "saveDestinationCardShowcase2",
            "FingerPrintKey", "FingerPrintKey", "NationalCode", "LastVersion", "LastUsername", "LastUsername",
            "mapObjectShowcase1", "mapObjectShowcase3", "mapObjectShowcase2", "FingerPrintKey",
            "activeFingerprintByNationalCode", "Key", "TempKey", "Key", "TempKey", "Key", "TempKey", "Key", "Key",
            "Key", "Key", "Key", "NationalCode", "Key", "LastUsername", "NFCMobileNo", "MobileNo",
            "MSDTotalCreditAmount", "MSDTotalDepositAmount", "MSDTodayBalance", "MSDDayOfWeek", "MSDDaysCount",
            "MSDDeposit", "MSDYear", "MSDMonth", "MSDTotalCreditAmount", "MSDTotalDepositAmount", "MSDTodayBalance",
            "MSDDayOfWeek", "MSDDaysCount", "MSDDeposit", "MSDYear", "MSDMonth", "MSDTotalCreditAmount",
            "MSDTotalDepositAmount", "MSDTodayBalance", "MSDDayOfWeek", "MSDDaysCount", "MSDDeposit", "MSDYear",
            "MSDMonth", "MSDTotalCreditAmount", "MSDTotalDepositAmount", "MSDTodayBalance", "MSDDayOfWeek",
            "MSDDaysCount", "MSDDeposit", "MSDYear", "MSDMonth", "Key", "NationalCode"
    };
    /**
     * List key names, with many repeats; the list methods below take any key and don't check it
     * against this array.
     */
    public static final String[] listKeys = new String[]{
            "TrackingIdList", "TrackingIdList", "CommandCodeList", "CommandCodeList", "JsonObjectList",
            "JsonObjectList", "DateList", "DateList", "AccountNoList", "AccountNameList", "AccountEntityList",
            "AccountNoList", "AccountNameList", "AccountEntityList", "AccountNoList", "AccountNameList",
            "AccountEntityList", "AccountNoList", "AccountNameList", "AccountEntityList", "AccountNoList",
            "AccountNameList", "AccountEntityList", "AccountNoList", "AccountNameList", "AccountEntityList",
            "AccountNoList", "AccountNameList", "AccountEntityList", "AccountNoList", "AccountNameList",
            "AccountEntityList", "AccountNoList", "AccountNameList", "AccountEntityList", "AccountNoList",
            "AccountNameList", "AccountEntityList", "AccountNoList", "AccountNameList", "AccountEntityList",
            "AccountNoList", "AccountNameList", "AccountEntityList", "AccountNoList", "AccountNameList",
            "AccountEntityList", "AccountNoList", "AccountNameList", "AccountEntityList", "AccountNoList",
            "AccountNameList", "AccountEntityList", "AccountNoList", "AccountNameList", "AccountEntityList",
            "AccountNoList", "AccountNameList", "AccountEntityList", "AccountNoList", "AccountNameList",
            "AccountEntityList", "AccountNoList", "AccountNameList", "AccountEntityList", "AccountNoList",
            "AccountNameList", "AccountEntityList", "AccountNoList", "AccountNameList", "AccountEntityList",
            "AccountNoList", "AccountNameList", "AccountEntityList", "AccountNoList", "AccountNameList",
            "AccountEntityList", "AccountNoList", "AccountNameList", "AccountEntityList", "CommandCodeList",
            "JsonObjectList", "DateList", "TrackingIdList", "CommandCodeList", "JsonObjectList", "DateList",
            "TrackingIdList", "AccountNoList", "AccountNameList", "AccountEntityList", "AccountNoList",
            "AccountNameList", "AccountEntityList", "AccountNoList", "AccountNameList", "AccountEntityList",
            "AccountNoList", "AccountNameList", "AccountEntityList", "AccountNoList", "AccountNameList",
            "AccountEntityList", "AccountNoList", "AccountNameList", "AccountEntityList", "AccountNoList",
            "AccountNameList", "AccountEntityList", "AccountNoList", "AccountNameList", "AccountEntityList",
            "TrackingIdList", "CommandCodeList", "JsonObjectList", "DateList", "TrackingIdList", "CommandCodeList",
            "JsonObjectList", "DateList", "TrackingIdList", "CommandCodeList", "JsonObjectList", "DateList",
            "TrackingIdList", "CommandCodeList", "JsonObjectList", "DateList", "JsonObjectList", "JsonObjectList",
            "JsonObjectList", "JsonObjectList", "AccountNoList", "AccountNameList", "AccountEntityList",
            "AccountNoList", "AccountNameList", "AccountEntityList", "JsonObjectList", "JsonObjectList",
            "JsonObjectList", "JsonObjectList", "JsonObjectList", "JsonObjectList", "JsonObjectList",
            "JsonObjectList", "AccountNoList", "AccountNameList", "AccountEntityList", "AccountNoList",
            "AccountNameList", "AccountEntityList", "JsonObjectList", "JsonObjectList", "JsonObjectList",
            "JsonObjectList", "AccountNoList", "AccountNameList", "AccountEntityList", "AccountNoList",
            "AccountNameList", "AccountEntityList", "JsonObjectList", "JsonObjectList", "JsonObjectList",
            "JsonObjectList", "JsonObjectList", "JsonObjectList", "AccountNoList", "AccountNameList",
            "AccountEntityList", "AccountNoList", "AccountNameList", "AccountEntityList", "JsonObjectList",
            "JsonObjectList", "AccountNoList", "AccountNameList", "AccountEntityList", "AccountNoList",
            "AccountNameList", "AccountEntityList", "JsonObjectList", "JsonObjectList", "AccountNoList",
            "AccountNameList", "AccountEntityList", "AccountNoList", "AccountNameList", "AccountEntityList",
            "JsonObjectList", "JsonObjectList", "AccountNoList", "AccountNameList", "AccountEntityList",
            "AccountNoList", "AccountNameList", "AccountEntityList", "JsonObjectList", "JsonObjectList",
            "AccountNoList", "AccountNameList", "AccountEntityList", "nfcCardNo", "NfcCardName", "NfcCardEntity",
            "AccountNoList", "AccountNameList", "AccountEntityList", "JsonObjectList", "JsonObjectList",
            "JsonObjectList", "JsonObjectList", "AccountNoList", "AccountNameList", "AccountEntityList",
            "AccountNoList", "AccountNameList", "AccountEntityList", "JsonObjectList", "JsonObjectList",
            "JsonObjectList", "JsonObjectList", "JsonObjectList", "JsonObjectList", "AccountNoList",
            "AccountNameList", "AccountEntityList", "AccountNoList", "AccountNameList", "AccountEntityList",
            "JsonObjectList", "JsonObjectList", "JsonObjectList", "JsonObjectList", "JsonObjectList",
            "JsonObjectList", "JsonObjectList", "JsonObjectList", "JsonObjectList", "JsonObjectList",
            "JsonObjectList", "JsonObjectList", "JsonObjectList", "JsonObjectList", "JsonObjectList",
            "JsonObjectList", "JsonObjectList", "JsonObjectList", "JsonObjectList", "JsonObjectList",
            "JsonObjectList", "JsonObjectList", "JsonObjectList", "JsonObjectList", "AccountNoList",
            "AccountNameList", "AccountEntityList", "AccountNoList", "AccountNameList", "AccountEntityList",
            "JsonObjectList", "JsonObjectList", "JsonObjectList", "JsonObjectList", "AccountNoList",
            "AccountNameList", "AccountEntityList", "AccountNoList", "AccountNameList", "AccountEntityList",
            "JsonObjectList", "JsonObjectList", "JsonObjectList", "JsonObjectList", "JsonObjectList",
            "JsonObjectList", "JsonObjectList", "JsonObjectList", "JsonObjectList", "JsonObjectList",
            "JsonObjectList", "JsonObjectList", "JsonObjectList", "JsonObjectList", "JsonObjectList",
            "JsonObjectList", "JsonObjectList", "JsonObjectList", "JsonObjectList", "JsonObjectList",
            "JsonObjectList", "JsonObjectList", "JsonObjectList", "JsonObjectList", "JsonObjectList",
            "JsonObjectList", "JsonObjectList", "JsonObjectList", "JsonObjectList", "JsonObjectList", "BranchCode",
            "BranchName", "BranchAddress", "BranchTel", "BranchFax", "BranchCity", "BranchZipCode",
            "AccountNameList", "AccountNoList", "AccountEntityList", "AccountNameList", "AccountNoList",
            "AccountEntityList", "NationalCodeList", "NationalCodeList", "Deposit_No_List", "Deposit_Type_List",
            "Deposit_Owner_Type_List", "Deposit_Withdrawal_Right_List", "Deposit_Balance_List",
            "Deposit_Available_Balance_List", "JsonObjectList", "JsonObjectList", "servicesName", "TrackingIdList",
            "CommandCodeList", "JsonObjectList", "DateList", "JsonObjectList", "JsonObjectList",
            "ExhibitionNFCCardList1", "ExhibitionNFCTokenList1", "ExhibitionNFCExpireDateList1", "TrackingIdList",
            "CommandCodeList", "JsonObjectList", "DateList", "JsonObjectList", "JsonObjectList", "JsonObjectList",
            "JsonObjectList", "JsonObjectList", "JsonObjectList", "JsonObjectList", "JsonObjectList", "NFCCardList",
            "NFCTokenList", "NFCExpireDateList", "JsonObjectList", "JsonObjectList", "JsonObjectList",
            "JsonObjectList", "JsonObjectList", "JsonObjectList", "JsonObjectList", "JsonObjectList",
            "MSDCreditTotalAmountList", "MSDDepositTotalAmountList", "MSDBalanceList", "MSDCreditList",
            "MSDDepositList", "MSDCreditTotalAmountList", "MSDDepositTotalAmountList", "MSDBalanceList",
            "MSDCreditList", "MSDDepositList", "MSDCreditTotalAmountList", "MSDDepositTotalAmountList",
            "MSDBalanceList", "MSDCreditList", "MSDDepositList", "MSDCreditTotalAmountList",
            "MSDDepositTotalAmountList", "MSDBalanceList", "MSDCreditList", "MSDDepositList", "JsonObjectList",
            "JsonObjectList", "JsonObjectList", "JsonObjectList", "JsonObjectList", "JsonObjectList"
    };

    static {
        // These arrays are locals of the static initializer and are not kept in any field.
        String[] entityKeys = {"AccountEntityList"};
        String[] stringList = {
                "checkLogin", "Internet", "Internet", "Internet", "Internet", "Internet", "Internet", "Internet",
                "Internet", "Internet", "Internet", "Internet", "Internet", "Internet", "Internet", "Internet",
                "Internet", "Internet", "Internet", "Internet", "Internet", "Internet", "showDialog", "NFCInitializer",
                "NFCInitializer", "Internet", "Internet", "Internet", "Internet", "Internet", "Internet", "Internet",
                "Internet", "Internet", "checkLogin", "checkLogin", "Internet", "Internet", "checkLogin", "checkLogin",
                "Internet", "Internet", "Internet", "SaveUsername", "Internet", "SaveUsername", "viaFingerprint",
                "Internet", "chabok", "viaFingerprint", "LoginWithFingerPrint", "FingerPrintActivated",
                "FingerPrintActivated", "checkLogin", "checkLogin", "checkLogin", "checkLogin", "checkLogin",
                "checkLogin", "checkLogin", "checkLogin", "FingerPrintActivated", "newSyncMyCard",
                "FingerPrintActivated", "checkLogin", "checkLogin", "LoginWithFingerPrint", "viaFingerprint",
                "FingerPrintActivated", "viaFingerprint", "LoginWithFingerPrint", "checkLogin", "checkLogin",
                "checkLogin", "LoginInternet", "viaFingerprint", "LoginWithFingerPrint", "NFCInitializer", "Sync",
                "Sync", "Internet", "Internet", "Internet"};
        String[] stringtwofaList = {
                "Deposit_Active_List", "Deposit_Active_List", "Deposit_Active_List"
        };
    }

    /**
     * Uses the context's default preferences file, so it shares storage with any other code that
     * uses the same default preferences.
     */
    public SecurePreferences(Context context) {
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * A missing key gives 0. This class has no int putter, so stored ints come from direct writes
     * to preferences.
     */
    public int getInt(String key) { return preferences.getInt(key, 0); }

    /**
     * A missing key returns an empty string. A value written by the encrypted putters is read
     * decrypted, so every reader of a key sees what was written; a plain value as stored.
     */
    public String getString(String key) { return readable(preferences.getString(key, "")); }

    /**
     * Unlike getString, it has no plain-text fallback: any non-empty value goes straight to
     * decryptSymmetric. Only an empty or missing value comes back as "".
     */
    public String getEncryptedString(String key) {
        String encryptedVal = preferences.getString(key, "");

        if(encryptedVal.equals(""))
            return encryptedVal;
        else{
            // Both the stored text and the key are turned into bytes with the platform default
            // charset, matching how putEncryptedString produced them.
            byte[] decryptedVal = CryptoUtil.decryptSymmetric(encryptedVal.getBytes(), CipherClient.KeyToHide().getBytes());
            return new String(decryptedVal);
        }
    }

    /**
     * Reads lists written by putEncryptedStringList decrypted, and plain lists as stored. A missing
     * key splits "" into an empty array, which gives an empty list. The returned list is a new,
     * mutable ArrayList.
     */
    public ArrayList<String> getStringList(String key) {
        // An element that itself contains the separator comes back as two elements, so a list
        // round-trips only if no element contains it.
        return new ArrayList<>(Arrays.asList(TextUtils.split(readable(preferences.getString(key, "")), "\u201a\u2017\u201a")));
    }

    /**
     * The stored text decrypted when it is the encrypted putters' output (Base64 of whole AES
     * blocks that decrypt), else the text as stored: the plain form the migration still reads.
     */
    private String readable(String stored) {
        // Base64.decode throws a RuntimeException on input it can't decode, which lands in the
        // catch and keeps the text as stored.
        try {
            byte[] decoded = Base64.decode(stored);
            // Example: stored text that decodes to 20 bytes is returned as is; text that decodes
            // to 32 bytes goes on to decryption. An empty string decodes to 0 bytes and comes back
            // as "".
            if (decoded.length == 0 || decoded.length % 16 != 0) {
                return stored;
            }
            // Decryption gets the stored Base64 text's bytes, not the decoded bytes, which is the
            // same input getEncryptedString passes.
            byte[] plain = CryptoUtil.decryptSymmetric(stored.getBytes(), CipherClient.KeyToHide().getBytes());
            // Plain text that happens to decode to a multiple of 16 bytes is still tried; if
            // decryption returns null it is kept as stored.
            return plain == null ? stored : new String(plain);
        } catch (RuntimeException notEncrypted) {
            return stored;
        }
    }

    public ArrayList<String> getEncryptedStringList(String key) {
        String stringListString = this.preferences.getString(key, "");
        // A missing or empty value splits into an empty array, so the result is an empty list
        // rather than a list holding one empty string.
        if(stringListString.equals(""))
            return new ArrayList<>(Arrays.asList(TextUtils.split(stringListString, "\u201a\u2017\u201a")));
        else{
            // Going through readable means a list stored in plain form is also read, split as
            // stored.
            String decryptedVal = readable(stringListString);
            return new ArrayList<>(Arrays.asList(TextUtils.split(decryptedVal, "\u201a\u2017\u201a")));
        }
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public ArrayList<Boolean> getBooleanList(String key) {
        // A missing key gives an empty list.
        ArrayList<String> myList = getEncryptedStringList(key);
        ArrayList<Boolean> newList = new ArrayList<Boolean>();
        for (String str : myList) {
            // Only the exact text "true" maps to true: "True", "1" or an empty element all become
            // false.
            if (str.equals("true"))
                newList.add(true);
            else
                newList.add(false);
        }
        return newList;
    }

    public void putEncryptedString(String key, String value) {
        // Both checks throw NullPointerException before any encryption or write happens.
        checkKey(key);
        checkValue(value);
        byte[] encryptedVal = CryptoUtil.encryptSymmetric(value.getBytes(), CipherClient.KeyToHide().getBytes());
        // The encrypted bytes are stored as a String built with the default charset; readable
        // expects this text to be Base64.
        preferences.edit().putString(key, new String(encryptedVal)).apply();
    }

    public void putEncryptedStringList(String key, ArrayList<String> stringList) {
        String stringListString = key + "****" + TextUtils.join("\u201a\u2017\u201a", stringList.toArray(new String[stringList.size()]));
        checkKey(key);
        // The list is joined with the separator, then encrypted as one string. Example: ["a","b"]
        // is stored as the encryption of a, separator, b, and reads back as ["a","b"]. A list of
        // one empty string joins to "" and reads back as an empty list.
        final String[] myStringList = stringList.toArray(new String[stringList.size()]);
        byte[] encryptedVal = CryptoUtil.encryptSymmetric(TextUtils.join("\u201a\u2017\u201a", myStringList).getBytes(), CipherClient.KeyToHide().getBytes());
        this.preferences.edit().putString(key, new String(encryptedVal))
                .apply();
    }

    public void putBoolean2(String key, boolean value) {
        checkKey(key);
        // Stored unencrypted; getBoolean reads it back, and a missing key reads as false.
        this.preferences.edit().putBoolean(key, value).apply();
    }

    public void putBooleanList(String key, ArrayList<Boolean> boolList) {
        checkKey(key);
        ArrayList<String> newList = new ArrayList<String>();
        // A null element throws NullPointerException on unboxing, after checkKey has passed but
        // before anything is written.
        for (Boolean value : boolList) {
            if(value)
                newList.add("true");
            else
                newList.add("false");
        }
        // Stored as an encrypted string list of "true"/"false", so getBooleanList, not getBoolean,
        // reads it.
        putEncryptedStringList(key, newList);
    }

    /**
     * Names callers use tree-wide. They write and read the encrypted format, the one
     * BaseCommand and the other writers of these keys use, so no reader meets a second format.
     */
    public void putString(String key, String value) { putEncryptedString(key, value); }

    /**
     * Same as putEncryptedStringList, so getStringList, getList and getEncryptedStringList all
     * read what it writes.
     */
    public void putStringList(String key, ArrayList<String> stringList) { putEncryptedStringList(key, stringList); }

    public void putList(String key, ArrayList<String> stringList) { putEncryptedStringList(key, stringList); }

    /**
     * Reads exactly as getStringList does: empty for a missing key, decrypted or plain otherwise.
     */
    public ArrayList<String> getList(String key) { return getEncryptedStringList(key); }

    /**
     * Unlike putString, this stores the value in plain form.
     */
    public void putBoolean(String key, boolean value) { putBoolean2(key, value); }

    /**
     * No checkKey here; the key goes straight to the editor.
     */
    public void remove2(String key) {
        preferences.edit().remove(key).apply();
    }

    /**
     * Removes every entry in the default preferences, including those written by other code
     * sharing that file.
     */
    public void clear2() {
        preferences.edit().clear().apply();
    }

    /**
     * Returns raw stored values, so encrypted strings appear in their stored encrypted text form.
     */
    public Map<String, ?> getAll() {
        return preferences.getAll();
    }

    /**
     * Called before writes so a null key fails with NullPointerException and not later in the
     * editor.
     */
    public final void checkKey(String key) {
        if (key == null) {
            throw new NullPointerException();
        }
    }

    /**
     * Only putEncryptedString calls this, so a null string value throws there before encryption.
     */
    public final void checkValue(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }
}
