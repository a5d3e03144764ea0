/*
 * Handles a sync reply. On status "1" it constructs a DestinationAccountsSaver from the first
 * reply part, sets the matching request's stored JSON status to "1", and then sets a Sync flag.
 * The flag is set only after the JSON update succeeds. Status "0" reaches an empty onFailure, so
 * it and any other status leave stored data unchanged.
 */
package app.nfc.result;

import android.content.Context;

import app.bank.result.EncryptedResultHandler;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncResult extends EncryptedResultHandler {
    public SyncResult(Context mContext, String response) {
        super(mContext, response);
        switch (status) {
            case "0":
                onFailure();
                break;
            case "1":
                markSynced();
                break;
        }
    }

    public void markSynced() {
        // The saver is constructed before the tracking lookup, so its construction runs even if
        // the status update below fails.
        DestinationAccountsSaver destinationAccountsSaver = new DestinationAccountsSaver(errorParts[0], context);

        // The tracking ID is the four characters at indexes 2 to 5; a shorter response makes
        // substring throw.
        String trackingID = response.substring(2, 6);

        ArrayList<String> tracking_id_list = new ArrayList<>();
        if (securePreferences.getBoolean("isUserLogin")) {
            tracking_id_list = securePreferences.getEncryptedStringList(securePreferences.getEncryptedString("NationalCode") + "TrackingIdList");
            tracking_id_list = securePreferences.getEncryptedStringList(securePreferences.getEncryptedString("NationalCode") + "TrackingIdList");
        } else {
            tracking_id_list = securePreferences.getEncryptedStringList("TrackingIdList");
            tracking_id_list = securePreferences.getEncryptedStringList("TrackingIdList");

        }
        // An absent ID gives -1, and the get below throws an index exception outside the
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

            // JsonObjectList shares indexes with TrackingIdList, so this is the JSON of the
            // request being answered.
            JSONObject jsonObject = new JSONObject(json_object_list.get(index_trackingId));

            jsonObject.put("status", "1");

            json_object_list.set(index_trackingId, String.valueOf(jsonObject));
            if (securePreferences.getBoolean("isUserLogin")) {
                securePreferences.putEncryptedStringList(securePreferences.getEncryptedString("NationalCode") + "JsonObjectList", json_object_list);
            } else {
                securePreferences.putEncryptedStringList("JsonObjectList", json_object_list);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // Returning here leaves the Sync flag unset when the stored JSON cannot be parsed or
            // updated.
            return;
        }
        // The flag key carries the national-code prefix when logged in, so each user has a
        // separate Sync flag.
        if (securePreferences.getBoolean("isUserLogin")) {
            securePreferences.putBoolean2(securePreferences.getEncryptedString("NationalCode") + "Sync", true);
        } else {
            securePreferences.putBoolean2("Sync", true);
        }
    }

    /**
     * Left empty, so a "0" reply shows nothing and changes no stored data.
     */
    @Override
    public void onFailure() {

    }
}
