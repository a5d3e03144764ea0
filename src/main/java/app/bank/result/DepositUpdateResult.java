/*
 * Acts on the server's reply as soon as it is constructed: the superclass constructor runs first,
 * and the switch then reads its status field. On success it finds the stored request record by its
 * tracking ID and rewrites that record's status to "1". On failure it leaves storage untouched and
 * only shows the error. Records live in two parallel preference lists, TrackingIdList and
 * JsonObjectList. When logged in, their keys are prefixed by the encrypted NationalCode value;
 * otherwise the plain keys are used.
 */
package app.bank.result;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the reply to a deposit update (DepositUpdateCommand): status "1" marks the stored
 * request record successful and "0" shows the error; other statuses do nothing.
 */
public class DepositUpdateResult extends EncryptedResultHandler {

    public DepositUpdateResult(Context context, String response){
        super(context, response);
        switch (status){
            case "1" : {
                markTrackingSuccess();
                break;
            }
            case "0" : {
                handleFailure();
                break;
            }
        }
    }

    public void markTrackingSuccess(){
        // Same layout as the other handlers: the four characters at positions 2 to 5 are the
        // tracking ID.
        String trackingID = response.substring(2, 6);
        JSONObject jsonOBJECT = null;

        ArrayList<String> tinyDB_TrackingIdList = new ArrayList<String>();
        if(preferences.getBoolean("isUserLogin")){
            tinyDB_TrackingIdList = preferences.getStringList(preferences.getEncryptedString("NationalCode") + "TrackingIdList");
            tinyDB_TrackingIdList = preferences.getStringList(preferences.getEncryptedString("NationalCode") + "TrackingIdList");
        }else {
            tinyDB_TrackingIdList = preferences.getStringList("TrackingIdList");
            tinyDB_TrackingIdList = preferences.getStringList("TrackingIdList");
        }
        // The index into TrackingIdList selects the record in the parallel JsonObjectList, under
        // the same login-dependent key prefix.
        int index_trackingId = tinyDB_TrackingIdList.indexOf(trackingID);
        ArrayList<String> jsonObjectList_True = new ArrayList<String>();
        try {
            if(preferences.getBoolean("isUserLogin")){
                jsonObjectList_True = preferences.getStringList(preferences.getEncryptedString("NationalCode")+"JsonObjectList");
                jsonObjectList_True = preferences.getStringList(preferences.getEncryptedString("NationalCode")+"JsonObjectList");
            }else{
                jsonObjectList_True = preferences.getStringList("JsonObjectList");
                jsonObjectList_True = preferences.getStringList("JsonObjectList");
            }
            jsonOBJECT = new JSONObject(jsonObjectList_True.get(index_trackingId));
            // put replaces any existing "status" key, and the record keeps its other fields.
            jsonOBJECT.put("status", "1");
            // Only the "status" field changes; the record is saved back in place.
            jsonObjectList_True.set(index_trackingId, String.valueOf(jsonOBJECT));
            if(preferences.getBoolean("isUserLogin")){
                // Saved under the same key it was read from, so the lists stay aligned by index.
                preferences.putEncryptedStringList(preferences.getEncryptedString("NationalCode")+"JsonObjectList",jsonObjectList_True);
            }else {
                preferences.putEncryptedStringList("JsonObjectList",jsonObjectList_True);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void handleFailure(){
        showErrorMessage();
    }
}
