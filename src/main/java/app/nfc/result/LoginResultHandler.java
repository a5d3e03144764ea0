/*
 * Completes a login after the server confirms it, using the response's tracking id to find the
 * stored request and the command it was sent with. It saves the returned deposits, sets the login
 * flag, stores the service list for a plain login, copies the fingerprint choice from the stored
 * request and marks that request complete. It then picks a follow-up sync call from the Internet
 * and Sync flags, and opens the home screen when running inside LoginActivity. Failure clears the
 * remembered username and fingerprint flags before the base handling.
 */
package app.nfc.result;

import android.content.Context;

import com.lorredex.shahrbank.LoginActivity;

import app.account.SyncCommandSender;
import app.bank.request.CommandCode;
import app.bank.result.EncryptedResultHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResultHandler extends EncryptedResultHandler {

    public LoginResultHandler(Context context, String response) {
        super(context, response);

        switch (status) {
            case "1":
                completeLogin();
                break;
            case "0":
                handleFailure();
                break;
        }
    }

    public void completeLogin() {

        final String trackingID = response.substring(2, 6);
        // The lists are read under the prefix the request was stored with: the national code once a
        // user has logged in before. CommandCodeList is parallel to TrackingIdList and gives the
        // command the request was sent with.
        final String listPrefix = preferences.getBoolean("isUserLogin") ? preferences.getEncryptedString("NationalCode") : "";
        ArrayList<String> TrackingIdList = preferences.getEncryptedStringList(listPrefix + "TrackingIdList");
        int index = TrackingIdList.indexOf(trackingID);
        ArrayList<String> commandCodeList = preferences.getEncryptedStringList(listPrefix + "CommandCodeList");
        String commandCode = commandCodeList.get(index);
        // valueOf throws IllegalArgumentException if the stored name is not a CommandCode
        // constant.
        CommandCode command = CommandCode.valueOf(commandCode);

        // Created only for its side effect of storing the deposit lists from errorParts; the
        // object itself is not used again.
        DepositListSaver depositListSaver = new DepositListSaver(errorParts, context, command);

        preferences.putBoolean2("isUserLogin", true);

        if (command == CommandCode.LOGIN) {
            // For login, element 1 is a comma-separated list of service names. For example,
            // "a,b,c" is stored as three entries under the unprefixed servicesName key.
            String[] serviceName = errorParts[1].split(",");

            List<String> services = Arrays.asList(serviceName);

            ArrayList<String> servicesName = new ArrayList<>(services);
            preferences.putEncryptedStringList("servicesName", servicesName);
        }

        ArrayList<String> Tracking_id_list = preferences.getEncryptedStringList(listPrefix + "TrackingIdList");

        int index_trackingId = Tracking_id_list.indexOf(trackingID);
        try {
            ArrayList<String> json_object_list = new ArrayList<>();
            preferences.getEncryptedStringList("JsonObjectList");
            json_object_list = preferences.getEncryptedStringList(listPrefix + "JsonObjectList");
            JSONObject jsonObject = new JSONObject(json_object_list.get(index_trackingId));
            // The fingerprint flag is copied only when the stored request carries it; otherwise
            // both stored flags keep their previous values.
            if (jsonObject.has("loginWithFingerprint")) {
                boolean isLoginWithFingerprint = jsonObject.getBoolean("loginWithFingerprint");

                preferences.putBoolean2("viaFingerprint", isLoginWithFingerprint);
                preferences.putBoolean2("LoginWithFingerPrint", isLoginWithFingerprint);
            }
            jsonObject.put("status", "1");
            json_object_list.set(index_trackingId, String.valueOf(jsonObject));
            preferences.putEncryptedStringList(listPrefix + "JsonObjectList", json_object_list);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Internet is read the same way in both branches. The branches differ in where Sync is
        // read and in whether the national-code-scoped checkLogin is also set, which
        // FacilityPayResultHandler reads under the same prefix rule.
        boolean Internet, Sync;
        if (preferences.getBoolean("isUserLogin")) {
            Internet = preferences.getBoolean("Internet");
            Sync = preferences.getBoolean(preferences.getEncryptedString("NationalCode") + "Sync");
            preferences.putBoolean2(preferences.getEncryptedString("NationalCode") + "checkLogin", true);
            preferences.putBoolean2("checkLogin", true);
        } else {
            Internet = preferences.getBoolean("Internet");
            Sync = preferences.getBoolean("Sync");
            preferences.putBoolean2("checkLogin", true);
        }
        preferences.putBoolean2("LoginInternet", Internet);
        // With Internet on and Sync off, the full sync is sent. With both on, only client info is
        // sent. With Internet off, nothing is sent.
        if (Internet && !Sync) {
            SyncCommandSender syncCommandSender = new SyncCommandSender(context);
            syncCommandSender.sendSyncData();
        } else if (Internet) {
            SyncCommandSender syncCommandSender = new SyncCommandSender(context);
            syncCommandSender.sendClientInfo();
        }


        Context mContext = context;
        if (mContext instanceof LoginActivity) {
            ((LoginActivity) mContext).openHomeWithUri(null);
        }


    }

    @Override
    public void handleFailure() {

        preferences.putEncryptedString("LastUsername", "");
        preferences.putBoolean2("viaFingerprint", false);
        preferences.putBoolean2("LoginWithFingerPrint", false);

        handleResponse();
    }

}
