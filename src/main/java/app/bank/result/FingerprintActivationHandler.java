/*
 * Handles the server reply to a fingerprint activation request, choosing a path in the constructor
 * from the inherited status: "1" runs activateFingerprint, "0" runs handleFailure, and any other
 * value does nothing. On success it finds the stored request record by a tracking ID taken from
 * the response and reads its newKey. It encrypts that key with AES/CBC under a key kept in
 * SecureKeyStore and saves it with an activated flag. Both paths then tell one toggle listener the
 * outcome, passing (true, false) on success or (false, true) on failure.
 */
package app.bank.result;

import android.content.Context;

import com.lorredex.shahrbank.HomeActivity;
import com.lorredex.shahrbank.R;

import app.banking.ui.SecurePreferences;
import app.ui.alert.MessageDialog;
import app.crypto.AesCrypto;
import app.crypto.CryptoConfig;
import app.crypto.SecureKeyStore;
import app.ui.fragments.ActiveFingerprintFragment;
import app.ui.fragments.SettingsFragment;

import java.util.ArrayList;

import javax.crypto.SecretKey;

import org.json.JSONException;
import org.json.JSONObject;

public class FingerprintActivationHandler extends EncryptedResultHandler {

    public FingerprintActivationHandler(Context context, String response){
        super(context, response);
        switch (status){
            case "1" : {
                activateFingerprint();
                break;
            }
            case "0" : {
                handleFailure();
                break;
            }
        }
    }

    public void activateFingerprint(){
        // Takes the four characters at indices 2 to 5, so a response "xx1234..." gives "1234"; a
        // response shorter than six characters throws StringIndexOutOfBoundsException.
        String trackingID = response.substring(2, 6);
        JSONObject jsonOBJECT = null;
        String oldKey = "";
        String newKey = "";

        SecurePreferences tinyDB = new SecurePreferences(context);
        ArrayList<String> tinyDB_TrackingIdList = new ArrayList<String>();
        // A logged-in user's lists are stored under keys prefixed with their national code, and
        // everyone else's under the bare keys; the position of the tracking ID in TrackingIdList
        // picks the record from JsonObjectList.
        if(tinyDB.getBoolean("isUserLogin")){
            tinyDB_TrackingIdList = tinyDB.getStringList(tinyDB.getEncryptedString("NationalCode") + "TrackingIdList");
            tinyDB_TrackingIdList = tinyDB.getStringList(tinyDB.getEncryptedString("NationalCode") + "TrackingIdList");
        }else {
            tinyDB_TrackingIdList = tinyDB.getStringList("TrackingIdList");
            tinyDB_TrackingIdList = tinyDB.getStringList("TrackingIdList");
        }
        // indexOf gives -1 when the tracking ID is not stored.
        int index_trackingId = tinyDB_TrackingIdList.indexOf(trackingID);
        String jsonObjectList;
        ArrayList<String> jsonObjectList_True = new ArrayList<String>();
        try {
            if(tinyDB.getBoolean("isUserLogin")){
                jsonObjectList_True = tinyDB.getStringList(tinyDB.getEncryptedString("NationalCode")+"JsonObjectList");
                jsonObjectList_True = tinyDB.getStringList(tinyDB.getEncryptedString("NationalCode")+"JsonObjectList");
            }else{
                jsonObjectList_True = tinyDB.getStringList("JsonObjectList");
                jsonObjectList_True = tinyDB.getStringList("JsonObjectList");
            }
            jsonObjectList = jsonObjectList_True.get(index_trackingId);
            jsonOBJECT = new JSONObject(jsonObjectList);
            jsonOBJECT.put("status", "1");
            // oldKey and newKey stay empty strings when the record lacks them or fails to parse as
            // JSON.
            if(jsonOBJECT.has("oldKey")) {
                oldKey = jsonOBJECT.getString("oldKey");
            }
            if(jsonOBJECT.has("newKey")){
                newKey = jsonOBJECT.getString("newKey");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The value read here is the stored MobileNo, not the national code, and it seeds both
        // passwords below.
        String nationalCode = tinyDB.getEncryptedString("MobileNo");

        // x_key opens the key store itself, and s_key (mobile number, literal, mobile number)
        // protects the "SecureKey" entry inside it.
        String x_key = nationalCode + "KEYSTORE_PASSPHRASE_PLACEHOLDER";
        String s_key = nationalCode + "KEYSTORE_PASSPHRASE_PLACEHOLDER" + nationalCode;
        SecureKeyStore keyStore = new SecureKeyStore(context, "SecureKey", x_key.toCharArray());

        SecretKey key;
        // The first activation creates the entry; later activations reuse the existing key, so
        // earlier ciphertexts stay readable.
        if (!keyStore.hasKey("SecureKey")) {
            key = keyStore.createKey("SecureKey", s_key.toCharArray());
        } else {
            key = keyStore.getKey("SecureKey", s_key.toCharArray());
        }

        int keySize = CryptoConfig.KEY_SIZE;
        AesCrypto aesCipher = new AesCrypto("AES/CBC/PKCS7Padding");
        String toStoreNewKey = aesCipher.encrypt(newKey, key);
        tinyDB.putEncryptedString("FingerPrintKey", toStoreNewKey);
        tinyDB.putBoolean2("FingerPrintActivated", true);
        // Records which national code turned fingerprint login on.
        tinyDB.putEncryptedString("activeFingerprintByNationalCode", tinyDB.getEncryptedString("NationalCode"));
        MessageDialog messageDialog = new MessageDialog(context, 2);
        messageDialog.setTitleText("");
        messageDialog.setContentText(context.getString(R.string.fingerprint_activated_successfully));
        messageDialog.setConfirmText(context.getString(R.string.close));
        messageDialog.setCancelable(false);
        messageDialog.show();
        // Only the first non-null listener is told, checked in this order: settings fragment, home
        // activity listener, activation fragment.
        if (SettingsFragment.instance != null) {
            SettingsFragment.instance.onToggle(true, false);
        } else if (HomeActivity.sharedListener != null) {
            HomeActivity.sharedListener.onToggle(true, false);
        } else {
            ActiveFingerprintFragment.instance.onToggle(true, false);
        }
    }

    /**
     * Clears the activated flag first so listeners see the reset state, then shows the inherited
     * error message.
     */
    public void handleFailure(){
        new SecurePreferences(context).putBoolean2("FingerPrintActivated", false);
        if (SettingsFragment.instance != null) {
            SettingsFragment.instance.onToggle(false, true);
        } else if (HomeActivity.sharedListener != null) {
            HomeActivity.sharedListener.onToggle(false, true);
        } else {
            ActiveFingerprintFragment.instance.onToggle(false, true);
        }

        showErrorMessage();
    }
}
