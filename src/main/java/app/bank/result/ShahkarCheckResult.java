/*
 * Acts on the server's reply to the national code and mobile check while registering, choosing in
 * the constructor by the status AbstractResultTask has read. The response is read by position:
 * characters 2 to 5 are a tracking id, and everything from 6 on is either a login flag or error
 * text. On success three pieces of encrypted preference state are kept in step: the MobileNo
 * value, the tracking id list, and the request JSON at the same index of the JSON list. Only after
 * that is control handed to RegisterActivity. Lists and the checkLogin flag sit under keys
 * prefixed with the stored NationalCode when isUserLogin is set, and under bare keys otherwise.
 */
package app.bank.result;

import android.content.Context;

import com.lorredex.shahrbank.RegisterActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the SHAHKAR_CHECKING reply (national code and mobile check) of registration.
 * Status "1" marks the stored request JSON with status 1 and moves registration on. Status "0"
 * either resets the session on a national code and mobile mismatch or falls back to the generic
 * handling.
 */
public class ShahkarCheckResult extends AbstractResultTask {

    /**
     * All work runs inside the constructor after super returns, so creating the object acts on the
     * reply at once.
     */
    public ShahkarCheckResult(final Context context, final String resultNfc) {

        super(context, resultNfc);

        // Any status other than "0" or "1" falls through and leaves preferences and screens
        // untouched.
        switch (this.status) {
            case "0":
                handleFailure();
                break;
            case "1":
                updateTrackingStatus();
                break;
        }
    }

    public void updateTrackingStatus() {
        // The mobile number is promoted from TempMobileKey before any lookup, so this happens even
        // if the list update below throws.
        preferences.putEncryptedString("MobileNo", preferences.getEncryptedString("TempMobileKey"));
        // substring(2, 6) takes four characters and throws when the response is shorter than six.
        final String trackingId = response.substring(2, 6);
        ArrayList<String> tracking_id_list = new ArrayList<>();
        // The key read here must match the key the JSON list is read from and written to below, so
        // every branch tests isUserLogin the same way.
        if (preferences.getBoolean("isUserLogin")) {
            preferences.getEncryptedStringList(preferences.getEncryptedString("NationalCode") + "TrackingIdList");
            tracking_id_list = preferences.getEncryptedStringList(preferences.getEncryptedString("NationalCode") + "TrackingIdList");
        } else {
            preferences.getEncryptedStringList("TrackingIdList");
            tracking_id_list = preferences.getEncryptedStringList("TrackingIdList");
        }
        // JsonObjectList is indexed in step with TrackingIdList. Only JSONException is caught: an
        // absent id gives -1 here, and get then throws IndexOutOfBoundsException out of the
        // constructor.
        int index_trackingId = tracking_id_list.indexOf(trackingId);
        try {
            ArrayList<String> json_object_list = new ArrayList<>();
            if (preferences.getBoolean("isUserLogin")) {
                preferences.getEncryptedStringList(preferences.getEncryptedString("NationalCode") + "JsonObjectList");
                json_object_list = preferences.getEncryptedStringList(preferences.getEncryptedString("NationalCode") + "JsonObjectList");
            } else {
                preferences.getEncryptedStringList("JsonObjectList");
                json_object_list = preferences.getEncryptedStringList("JsonObjectList");
            }
            final JSONObject jsonObject = new JSONObject((json_object_list).get(index_trackingId));
            jsonObject.put("status", "1");
            // The updated JSON goes back at the same index, so the two lists stay aligned position
            // for position.
            json_object_list.set(index_trackingId, String.valueOf(jsonObject));
            if (preferences.getBoolean("isUserLogin")) {
                preferences.putEncryptedStringList(preferences.getEncryptedString("NationalCode") + "JsonObjectList", json_object_list);
            } else {
                preferences.putEncryptedStringList("JsonObjectList", json_object_list);
            }
        } catch (JSONException e) {
            // A JSON error leaves the stored list unchanged, but the navigation below still runs.
            e.printStackTrace();
        }
        // Outside RegisterActivity the stored changes still happen, but no screen change follows.
        if (context instanceof RegisterActivity) {
            RegisterActivity registerActivity = (RegisterActivity) context;

            // parseBoolean is true only for "true" in any letter case. Any other text after
            // position 6, including none, leads to guest mode.
            Boolean isLogin = Boolean.parseBoolean(response.substring(6));
            if (isLogin)
                registerActivity.navigateToLogin();
            else
                registerActivity.enterGuestMode();
        }
    }


    public void handleFailure() {
        // On a mismatch Key and TempKey are emptied and checkLogin is turned off before switching
        // to guest mode. Every other failure goes to the generic handling.
        if (response.substring(6).contains("NOT_MATCHING_NATIONAL_CODE_AND_MOBILE") || response.substring(6).contains("NOT_MATCHING_NATIONAL_CODE_AND_MOBILE_PLEASE_GO_TO_BRANCH")) {
            this.preferences.putEncryptedString("Key", "");
            this.preferences.putEncryptedString("TempKey", "");
            // checkLogin is cleared under the same per-user or bare key scheme the lists use.
            if(preferences.getBoolean("isUserLogin")){
                preferences.putBoolean2(preferences.getEncryptedString("NationalCode") + "checkLogin", false);
            }else {
                preferences.putBoolean2("checkLogin", false);
            }
            if (context instanceof RegisterActivity) {
                RegisterActivity registerActivity = (RegisterActivity) context;
                registerActivity.enterGuestMode();
            }
        } else {
            // handleResponse is inherited from AbstractResultTask, and the preferences here are
            // left as they were.
            this.handleResponse();

        }

    }

}
