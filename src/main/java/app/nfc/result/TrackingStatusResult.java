/*
 * Handles a tracking-status reply. On status "1" it finds the request by the four-character
 * tracking ID in the response and sets "status" to "1" in that request's stored JSON. Any other
 * status, including "0", changes nothing, because onFailure is empty.
 */
package app.nfc.result;

import android.content.Context;

import app.bank.result.EncryptedResultHandler;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackingStatusResult extends EncryptedResultHandler {

    public TrackingStatusResult(Context mContext, String response) {
        super(mContext, response);
        switch (status) {
            case "0":
                onFailure();
                break;
            case "1":
                markTrackingSuccess();
                break;
        }
    }

    public void markTrackingSuccess() {
        // The tracking ID is the characters at indexes 2 to 5; a response under six characters
        // makes substring throw.
        String trackingID = response.substring(2, 6);

        ArrayList<String> tracking_id_list = new ArrayList<>();
        if (securePreferences.getBoolean("isUserLogin")) {
            tracking_id_list = securePreferences.getEncryptedStringList(securePreferences.getEncryptedString("NationalCode") + "TrackingIdList");
            tracking_id_list = securePreferences.getEncryptedStringList(securePreferences.getEncryptedString("NationalCode") + "TrackingIdList");
        } else {
            tracking_id_list = securePreferences.getEncryptedStringList("TrackingIdList");
            tracking_id_list = securePreferences.getEncryptedStringList("TrackingIdList");
        }
        // An absent ID gives -1, and the get below then throws an index exception outside the
        // JSONException catch.
        final int index_trackingId = tracking_id_list.indexOf(trackingID);

        //UPDATE JSON OBJECT STATUS

        try {
            ArrayList<String> json_object_list = new ArrayList<>();
            if (securePreferences.getBoolean("isUserLogin")) {
                json_object_list = securePreferences.getEncryptedStringList(securePreferences.getEncryptedString("NationalCode") + "JsonObjectList");
                json_object_list = securePreferences.getEncryptedStringList(securePreferences.getEncryptedString("NationalCode") + "JsonObjectList");
            } else {
                json_object_list = securePreferences.getEncryptedStringList("JsonObjectList");
                json_object_list = securePreferences.getEncryptedStringList("JsonObjectList");
            }
            // The index from TrackingIdList addresses the same request in JsonObjectList, so the
            // two lists must stay aligned.
            JSONObject jsonObject = new JSONObject(json_object_list.get(index_trackingId));
            jsonObject.put("status", "1");
            json_object_list.set(index_trackingId, String.valueOf(jsonObject));
            // The list is written back under the same key it was read from: per-user when logged
            // in, shared otherwise.
            if (securePreferences.getBoolean("isUserLogin")) {
                securePreferences.putEncryptedStringList(securePreferences.getEncryptedString("NationalCode") + "JsonObjectList", json_object_list);
            } else {
                securePreferences.putEncryptedStringList("JsonObjectList", json_object_list);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Left empty, so a "0" reply produces no message and no stored change.
     */
    @Override
    public void onFailure() {

    }
}
